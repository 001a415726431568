/*
 * Embeds an oplus or a color resolver gallery, chosen by ApiVersionChecker, inside a
 * RelativeLayout and forwards adapter, selection, click and scroll calls to it. The getInner
 * methods report the size and position of that inner gallery rather than of this wrapper. Scroll
 * listeners are adapted to the inner gallery's listener type through the nested ScrollListeners
 * classes, which also keep a reference back to this wrapper. Each method re-runs the version
 * check, so it expects the same gallery chosen at construction.
 */
package com.heytap.addon.widget;

import compat.ApiVersionChecker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.ColorResolverGallery;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

public class OplusResolverGallery extends RelativeLayout {

    /**
     * At most one of the two galleries is non-null; both start null, and only the two-argument
     * constructor fills one.
     */
    private android.widget.OplusResolverGallery oplusGallery;
    private ColorResolverGallery colorGallery;
    
    public OplusResolverGallery(final Context context) {
        super(context);
        this.oplusGallery = null;
        this.colorGallery = null;
    }

    public OplusResolverGallery(final Context context, final AttributeSet set) {
        super(context, set);
        this.oplusGallery = null;
        this.colorGallery = null;
        // -1 for width and height is MATCH_PARENT, so the inner gallery covers the whole wrapper.
        final RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(-1, -1);
        if (ApiVersionChecker.isOplusApiAvailable()) {
            this.oplusGallery = new android.widget.OplusResolverGallery(context, null);
            // Unit 1 is COMPLEX_UNIT_DIP, so the spacing is 10 dp converted to pixels and
            // truncated: 20 px at density 2.0, 15 px at density 1.5.
            this.oplusGallery.setSpacing((int) TypedValue.applyDimension(1,
                    (float) 10, this.getResources().getDisplayMetrics()));
            this.addView(this.oplusGallery, layoutParams);
        } else {
            this.colorGallery = new ColorResolverGallery(context, null);
            this.colorGallery.setSpacing((int) TypedValue.applyDimension(1,
                    (float) 10, this.getResources().getDisplayMetrics()));
            this.addView(this.colorGallery, layoutParams);
        }
    }

    /**
     * Like the one-argument constructor, this one creates no inner gallery.
     */
    public OplusResolverGallery(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
    }

    public int getInnerChildCount() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		return oplusGallery.getChildCount();
	} else {
		return colorGallery.getChildCount();
	}
    }

    /**
     * The height of the inner gallery as last laid out, which is 0 before its first layout pass.
     */
    public final int getInnerHeight() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		return oplusGallery.getHeight();
	} else {
		return colorGallery.getHeight();
	}
    }

    /**
     * Left and right are relative to the inner gallery's parent, which is this wrapper, so they
     * are offsets within it rather than screen positions.
     */
    public final int getInnerLeft() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		return oplusGallery.getLeft();
	} else {
		return colorGallery.getLeft();
	}
    }

    public final int getInnerRight() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		return oplusGallery.getRight();
	} else {
		return colorGallery.getRight();
	}
    }

    /**
     * The adapter is handed over unchanged, and the inner gallery builds its item views from it.
     */
    public void setAdapter(final SpinnerAdapter spinnerAdapter) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		oplusGallery.setAdapter(spinnerAdapter);
	} else {
		colorGallery.setAdapter(spinnerAdapter);
	}
    }
    
    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		oplusGallery.setOnItemClickListener(onItemClickListener);
	} else {
		colorGallery.setOnItemClickListener(onItemClickListener);
	}
    }

    /**
     * The wrapper passes itself so the adapter object refers back to this layout rather than to
     * the inner gallery.
     */
    public void setOnScrollListener(final ScrollListeners onScrollListener) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		oplusGallery.setOnScrollListener(new ScrollListeners.OplusScrollListener(onScrollListener, this));
	} else {
		colorGallery.setOnScrollListener(new ScrollListeners.ColorScrollListener(onScrollListener, this));
	}
    }

    public void setSelection(final int n) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		oplusGallery.setSelection(n);
	} else {
		colorGallery.setSelection(n);
	}
    }

    /**
     * Groups the adapter classes that turn a ScrollListeners into a listener each inner gallery
     * accepts.
     */
    public interface ScrollListeners {

        class ColorScrollListener implements ColorResolverGallery.OnColorGalleryScrollListener {
    
            OplusResolverGallery gallery;

            /**
             * The constructor is private, so instances come only from setOnScrollListener in the
             * enclosing class, which may reach private members of its nested types.
             */
            private ColorScrollListener(final ScrollListeners scrollListeners,
                final OplusResolverGallery oplusResolverGallery) {
                this.gallery = oplusResolverGallery;
            }
        }

        class OplusScrollListener implements android.widget.OplusResolverGallery.OnGalleryScrollListener {

            OplusResolverGallery gallery;

            private OplusScrollListener(final ScrollListeners scrollListeners,
                final OplusResolverGallery oplusResolverGallery) {
                this.gallery = oplusResolverGallery;
            }
        }
    }
}
