/*
 * Animates a toolbar menu view from its current item views to a new target list, in two linked
 * parts. setTargetViews tags each affected child as entering (1), kept (0) or leaving (-1) and
 * orders the children in mCView, then sets mSLayoutMenu so that the next onMenuViewWidthChanged
 * starts the ValueAnimator. That animator runs a forward leg (0 to 7500) and a return leg (7500 to
 * 0), which feed mSAnimationValue and widen or narrow the item gaps. When the forward leg ends,
 * the state moves to STATE_ANIMING and finishPendingAnimation drives mSAnimation toward 10000; its
 * progress lands in mSValue and scales entering views up and leaving views down. layoutChildren
 * reads both values on each pass, handleProgressEnd removes finished views and resets the state,
 * and each leg and transition is reported to the parent toolbar's animation counter through start
 * and finish calls.
 */
package com.garberex.appcompat.bottomfloatingtoolbar;

import P.b;
import P.c_2;
import P.d_2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Animator for the bottom floating toolbar.
 */
public class GapScaleAnimator {
    /**
     * Used as plain zero: the start of the forward leg, the end of the return leg and the
     * collapsed transition target.
     */
    private static final float BACKGROUND_ALPHA_UNABLE = 0F;
    /**
     * The gap leg is running and the item transition has not begun; also the aiViewStates tag for
     * an entering view.
     */
    private static final int STATE_ANIMABLE = 1;
    /**
     * Set when the forward leg reaches VALUE_THRESHOLD; only in this state do getViewX and
     * updateChildScales change child scale.
     */
    static final int STATE_ANIMING = 2;
    /**
     * Idle: onMenuViewWidthChanged starts a run only here, and both finish-layout methods return
     * to it; 0 also tags kept views in aiViewStates.
     */
    private static final int STATE_INIT = 0;
    private static final float STIFFNESS = 0.5F;
    /**
     * Equals 7500 / 10000, the value mSAnimationValue holds at the end of the forward leg, which
     * onAnimationEnd tests to tell it from the return leg.
     */
    private static final float VALUE_THRESHOLD = 0.75F;
    /**
     * Per-view tag: 1 for a view that enters, 0 for one kept, -1 for one that leaves; filled by
     * setTargetViews and cleared by prepareTargets.
     */
    private HashMap<View, Integer> aiViewStates;
    /**
     * Copy of the latest target list, written by prepareTargets and tryContinueAnimation.
     */
    private final ArrayList<View> mBView;
    /**
     * Children in layout order, leaving views included; emptied by layoutChildren after a finished
     * run, so the next setTargetViews rebuilds instead of continuing.
     */
    private ArrayList<View> mCView;
    private COUIBottomFloatingToolbarMenuView mCUIBottomFloatingToolbarMenuView;
    /**
     * Stored by runAfterState and run once by runDeferredCallback.
     */
    private Runnable mDNextAni;
    /**
     * Set by setNextAni and run once by runPendingAction.
     */
    private Runnable mNAni;
    private final ValueAnimator mSAnimator;
    private c_2 mSAnimation;
    /**
     * Gap progress from 0 to 0.75, given a sign by mSShrinking in layoutChildren.
     */
    private float mSAnimationValue;
    /**
     * Set when a run ends; makes layoutChildren empty mCView after its next pass.
     */
    private boolean mSBackToForward;
    /**
     * Child count captured by prepareTargets, used to keep the row centered in layoutChildren.
     */
    private int mSCount;
    /**
     * Edge views (first and last of the targets and of the current items) whose outer gap
     * layoutChildren fades; a pair is nulled when one view is the edge in both lists.
     */
    private View mSFirstAniView;
    private View mSFirstCView;
    private View mSLastAniView;
    private View mSLastCView;
    /**
     * Set by setTargetViews and consumed by the next onMenuViewWidthChanged.
     */
    private boolean mSLayoutMenu;
    /**
     * Flipped whenever new targets arrive during a run; selects which tags the finish methods
     * remove and where rollbackAnimation sends mSAnimation.
     */
    private boolean mSReverse;
    // true when the gap shrinks (menu view got narrower), false when it grows
    private boolean mSShrinking;
    private int mSState;
    /**
     * Transition progress on a 0 to 10000 scale, written through the "progress" property.
     */
    private float mSValue;
    /**
     * Last target handed to mSAnimation.u; finishSpring jumps straight to it.
     */
    private float mTargetProgress;

    public GapScaleAnimator(COUIBottomFloatingToolbarMenuView cOUIBottomFloatingToolbarMenuView) {
        // setProgress divides by 10000, so this range makes mSAnimationValue peak at exactly
        // VALUE_THRESHOLD (0.75).
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0F, 7500F);
        this.mSAnimator = ofFloat;
        this.mBView = new ArrayList<>();
        this.mCView = new ArrayList<>();
        this.mNAni = null;
        this.mDNextAni = null;
        this.mSState = STATE_INIT;
        this.mSReverse = false;
        this.mSLayoutMenu = false;
        this.aiViewStates = new HashMap<>();
        this.mSCount = STATE_INIT;
        this.mSAnimationValue = 0F;
        this.mSShrinking = false;
        this.mSBackToForward = false;
        this.mSFirstAniView = null;
        this.mSFirstCView = null;
        this.mSLastAniView = null;
        this.mSLastCView = null;
        this.mCUIBottomFloatingToolbarMenuView = cOUIBottomFloatingToolbarMenuView;
        // Routes the values mSAnimation produces into mSValue via setAnimationProgress, which also
        // invalidates the menu and its parent so layoutChildren runs again.
        FloatPropertyCompat<GapScaleAnimator> floatPropertyCompat = new FloatPropertyCompat<GapScaleAnimator>("progress") {
            @Override
            public float getValue(GapScaleAnimator gapScaleAnimator) {
                return GapScaleAnimator.this.mSValue;
            }

            @Override
            public void setValue(GapScaleAnimator gapScaleAnimator, float v) {
                GapScaleAnimator.this.setAnimationProgress(v);
            }
        };
        d_2 springForce = new d_2();
        springForce.g(STIFFNESS);
        springForce.d(0.4F);
        c_2 springAnimation = new c_2(this, floatPropertyCompat);
        this.mSAnimation = springAnimation;
        springAnimation.B(springForce);
        // Each callback from mSAnimation goes through handleProgressEnd and closes one transition
        // count.
        this.mSAnimation.a((animation, z, v, v1) -> onTransitionUpdate(animation, z, v, v1));
        ofFloat.setInterpolator(new LinearInterpolator());
        // Each leg lasts 200 ms, so a full forward-and-back gap animation takes 400 ms.
        ofFloat.setDuration(200L);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                onAnimatorUpdate(valueAnimator);
            }
        });
        ofFloat.addListener(new Animator.AnimatorListener() {

            // Return leg, reusing the same animator and its listeners.
            private void gapScaleAnimBack() {
                GapScaleAnimator.this.mSAnimator.setFloatValues(7500F, 0F);
                GapScaleAnimator.this.mSAnimator.start();
            }

            private void runGapScaleAnim() {
                GapScaleAnimator.this.startAnimationCount(false,
                    "GapScaleAnimator from gapScaleAnimBack");
                gapScaleAnimBack();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
                // ValueAnimator.cancel also calls onAnimationEnd; zeroing here sends that call
                // into the zero branch, not the halfway one.
                GapScaleAnimator.this.mSAnimationValue = GapScaleAnimator.BACKGROUND_ALPHA_UNABLE;
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                if (mSAnimationValue == GapScaleAnimator.VALUE_THRESHOLD) {
                    // Only a move from STATE_ANIMABLE changes the state and reports the halfway
                    // point to the counter.
                    if (mSState == GapScaleAnimator.STATE_ANIMABLE) {
                        mSState = GapScaleAnimator.STATE_ANIMING;
                        ViewParent parent = mCUIBottomFloatingToolbarMenuView.getParent();
                        if (parent instanceof COUIBottomFloatingToolbar) {
                            ((COUIBottomFloatingToolbar) parent).getAnimationCounter().onGapScaleHalfway();
                        }
                    }
                    // With mSkipTransition set, no item transition starts and mCurrentItems stays
                    // as it was.
                    if (!GapScaleAnimator.this.mCUIBottomFloatingToolbarMenuView.mSkipTransition) {
                        GapScaleAnimator.this.finishPendingAnimation();
                    }
                    // The counter start for the backward run is registered before the
                    // finishAnimationCount below finishes the forward run. This keeps the counter
                    // from dropping to zero between the two runs.
                    runGapScaleAnim();
                } else if (mSAnimationValue == GapScaleAnimator.BACKGROUND_ALPHA_UNABLE) {
                    // Return leg ended or was cancelled. If mSAnimation.h() is false the run
                    // counts as over: the state goes back to STATE_INIT and mCView is emptied on
                    // the next layout pass.
                    GapScaleAnimator.this.mCUIBottomFloatingToolbarMenuView.mSkipTransition = false;
                    if (!GapScaleAnimator.this.mSAnimation.h()) {
                        GapScaleAnimator.this.mSBackToForward = true;
                        GapScaleAnimator.this.mSState = GapScaleAnimator.STATE_INIT;
                    }
                }
                GapScaleAnimator.this.setProgress(
                    (Float) GapScaleAnimator.this.mSAnimator.getAnimatedValue());
                // Closes the count opened for the leg that just ended.
                GapScaleAnimator.this.finishAnimationCount(false, "GapScaleAnimator");
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationStart(@NonNull Animator animator) {
            }
        });
    }

    /**
     * mSShrinking false makes itemProgress negative in layoutChildren.
     */
    private void startForwardAnimation() {
        this.mSState = STATE_ANIMABLE;
        this.mSReverse = false;
        this.mSShrinking = false;
        this.mSAnimator.setFloatValues(BACKGROUND_ALPHA_UNABLE, 7500F);
        this.mSAnimator.start();
    }

    /**
     * 10000 ends an expand and 0 ends a collapse; any other value only clears the menu's
     * transition flags. mSBackToForward is set only while the gap animator is idle, so mCView is
     * kept until both parts are done.
     */
    private void handleProgressEnd(float f) {
        this.mCUIBottomFloatingToolbarMenuView.mTransitionRunning = false;
        this.mCUIBottomFloatingToolbarMenuView.mTransitionStarted = false;
        if ((f == 10000F || f == BACKGROUND_ALPHA_UNABLE) && !this.mSAnimator.isRunning()) {
            this.mSBackToForward = true;
        }
        if (f == 10000F) {
            finishExpandLayout();
        } else if (f == 0F) {
            finishCollapseLayout();
        }
    }

    /**
     * The third callback argument is the progress passed to handleProgressEnd.
     */
    private void onTransitionUpdate(b animation, boolean z, float f, float f2) {
        handleProgressEnd(f);
        finishAnimationCount(true, "TransitionAnimation");
    }

    private void onAnimatorUpdate(ValueAnimator valueAnimator) {
        setProgress((Float) valueAnimator.getAnimatedValue());
    }

    /**
     * Returns f unchanged unless the state is STATE_ANIMING and the view is tagged. An entering
     * view takes f2 and a leaving view 1 - f2, each floored at 0 for scale and alpha; with f2 =
     * 0.3, an entering view shows at 0.3 and a leaving one at 0.7. Kept views return to full size,
     * and a leaving view with f2 above 1 returns a negative value.
     */
    private float getViewX(View view, float f, float f2) {
        if (this.mSState == STATE_ANIMING) {
            Integer num = this.aiViewStates.get(view);
            if (num == null || num != 0) {
                if (num != null) {
                    if (num == STATE_ANIMABLE) {
                        f = f2;
                    } else {
                        f = 1.0F - f2;
                    }
                    float scale = Math.max(BACKGROUND_ALPHA_UNABLE, f);

                    view.setScaleX(scale);
                    view.setScaleY(scale);

                    view.setAlpha(scale);
                }
            } else {
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
                view.setAlpha(1.0F);
            }
        }
        return f;
    }

    /**
     * Setter of the "progress" property.
     */
    private void setAnimationProgress(float f) {
        this.mSValue = f;
        this.mCUIBottomFloatingToolbarMenuView.invalidate();
        if (this.mCUIBottomFloatingToolbarMenuView.getParent() instanceof View) {
            ((View) this.mCUIBottomFloatingToolbarMenuView.getParent()).invalidate();
        }
    }

    /**
     * Maps the animator's 0 to 7500 range onto 0 to 0.75.
     */
    private void setProgress(float f) {
        this.mSAnimationValue = f / 10000.0F;
        this.mCUIBottomFloatingToolbarMenuView.invalidate();
        if (this.mCUIBottomFloatingToolbarMenuView.getParent() instanceof View) {
            ((View) this.mCUIBottomFloatingToolbarMenuView.getParent()).invalidate();
        }
    }

    int getState() {
        return this.mSState;
    }

    /**
     * Resets progress, records the child count and target list, and finds the edge views.
     * sourceList must not be empty, since get(0) throws on an empty list.
     */
    private void prepareTargets(ArrayList<View> sourceList) {
        this.mSValue = BACKGROUND_ALPHA_UNABLE;
        this.mSCount = this.mCUIBottomFloatingToolbarMenuView.getChildCount();
        this.mBView.clear();
        this.mBView.addAll(sourceList);
        clearStates();
        if (this.mCUIBottomFloatingToolbarMenuView.mCurrentItems.isEmpty()) {
            this.mSFirstCView = null;
            this.mSLastCView = null;
        } else {
            this.mSFirstCView = this.mCUIBottomFloatingToolbarMenuView.mCurrentItems.get(0);
            this.mSLastCView = this.mCUIBottomFloatingToolbarMenuView.mCurrentItems.get(this.mCUIBottomFloatingToolbarMenuView.mCurrentItems.size() - 1);
        }
        this.mSFirstAniView = sourceList.get(0);
        View sLastAniView = sourceList.get(sourceList.size() - 1);
        this.mSLastAniView = sLastAniView;
        // An edge that is the same view before and after needs no gap fade, so both references are
        // dropped.
        if (this.mSFirstCView == this.mSFirstAniView) {
            this.mSFirstCView = null;
            this.mSFirstAniView = null;
        }
        if (this.mSLastCView == sLastAniView) {
            this.mSLastCView = null;
            this.mSLastAniView = null;
        }
    }

    /**
     * Inserts at index only when the child is absent, so a view already placed keeps its position
     * and only its tag changes.
     */
    private void putChildState(int index, View child, int state) {
        if (!this.mCView.contains(child)) {
            this.mCView.add(index, child);
        }
        this.aiViewStates.put(child, state);
    }

    private void clearStates() {
        this.aiViewStates.clear();
        this.mCView.clear();
    }

    /**
     * Removes leaving (-1) views when mSReverse is false and entering (1) views when it is true.
     * It then restores the right edge from mBoundsHelper and records the current items as shown.
     */
    private void finishCollapseLayout() {
        this.mSState = STATE_INIT;
        Iterator<Map.Entry<View, Integer>> it = this.aiViewStates.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<View, Integer> next = it.next();
            if ((next.getValue() == STATE_ANIMABLE && this.mSReverse)
                    || (next.getValue() == -1 && !this.mSReverse)) {
                this.mCUIBottomFloatingToolbarMenuView.removeItemView(next.getKey());
            }
        }

        if (this.mCUIBottomFloatingToolbarMenuView.getRight() != this.mCUIBottomFloatingToolbarMenuView.mBoundsHelper.getBounds().right) {
            this.mCUIBottomFloatingToolbarMenuView.setRight((int) this.mCUIBottomFloatingToolbarMenuView.mBoundsHelper.getBounds().right);
        }
        this.mCUIBottomFloatingToolbarMenuView.mShownItems.clear();
        this.mCUIBottomFloatingToolbarMenuView.mShownItems.addAll(this.mCUIBottomFloatingToolbarMenuView.mCurrentItems);
    }

    /**
     * Same cleanup as finishCollapseLayout, reached when progress ends at 10000.
     */
    private void finishExpandLayout() {
        this.mSState = STATE_INIT;
        Iterator<Map.Entry<View, Integer>> it = this.aiViewStates.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<View, Integer> next = it.next();
            if ((next.getValue() == STATE_ANIMABLE && this.mSReverse)
                    || (next.getValue() == -1 && !this.mSReverse)) {
                this.mCUIBottomFloatingToolbarMenuView.removeItemView(next.getKey());
            }
        }

        if (this.mCUIBottomFloatingToolbarMenuView.getRight() != this.mCUIBottomFloatingToolbarMenuView.mBoundsHelper.getBounds().right) {
            this.mCUIBottomFloatingToolbarMenuView.setRight((int) this.mCUIBottomFloatingToolbarMenuView.mBoundsHelper.getBounds().right);
        }
        this.mCUIBottomFloatingToolbarMenuView.mShownItems.clear();
        this.mCUIBottomFloatingToolbarMenuView.mShownItems.addAll(this.mCUIBottomFloatingToolbarMenuView.mCurrentItems);
    }

    /**
     * Same leg as startForwardAnimation but with mSShrinking true, which makes itemProgress
     * positive.
     */
    private void startReverseAnimation() {
        this.mSState = STATE_ANIMABLE;
        this.mSReverse = false;
        this.mSShrinking = true;

        this.mSAnimator.setFloatValues(BACKGROUND_ALPHA_UNABLE, 7500F);
        this.mSAnimator.start();
    }

    /**
     * Returns true while mCView still holds a run, so new targets redirect that run instead of
     * being tagged again. In STATE_ANIMING the transition is sent back and the current items jump
     * to mTargetItems; in STATE_ANIMABLE only the edges are recomputed from the actual children.
     * mSReverse flips in every case, including STATE_INIT with a leftover mCView.
     */
    private boolean tryContinueAnimation(ArrayList<View> sourceList) {
        if (!this.mCView.isEmpty()) {
            int i = this.mSState;
            if (i == STATE_ANIMING) {
                rollbackAnimation();
                this.mBView.clear();
                this.mBView.addAll(sourceList);
                this.mCUIBottomFloatingToolbarMenuView.mCurrentItems.clear();
                COUIBottomFloatingToolbarMenuView cOUIBottomFloatingToolbarMenuView = this.mCUIBottomFloatingToolbarMenuView;
                cOUIBottomFloatingToolbarMenuView.mCurrentItems.addAll(cOUIBottomFloatingToolbarMenuView.mTargetItems);
            } else if (i == STATE_ANIMABLE) {
                this.mBView.clear();
                this.mBView.addAll(sourceList);
                this.mSFirstCView = this.mCUIBottomFloatingToolbarMenuView.getChildAt(0);
                COUIBottomFloatingToolbarMenuView cOUIBottomFloatingToolbarMenuView2 = this.mCUIBottomFloatingToolbarMenuView;
                View childAt = cOUIBottomFloatingToolbarMenuView2.getChildAt(cOUIBottomFloatingToolbarMenuView2.getChildCount() - 1);
                this.mSLastCView = childAt;
                View firstAniView = sourceList.get(0);
                this.mSFirstAniView = firstAniView;
                View lastAniView = sourceList.get(sourceList.size() - 1);
                this.mSLastAniView = lastAniView;
                if (this.mSFirstCView == firstAniView) {
                    this.mSFirstCView = null;
                    this.mSFirstAniView = null;
                }
                if (this.mSLastCView == lastAniView) {
                    this.mSLastCView = null;
                    this.mSLastAniView = null;
                }
            }
            this.mSReverse = true ^ this.mSReverse;
            return true;
        }
        return false;
    }

    /**
     * Counting happens only when the parent is a COUIBottomFloatingToolbar; otherwise this does
     * nothing.
     */
    private void finishAnimationCount(boolean fromAnimator, String str) {
        ViewParent parent = this.mCUIBottomFloatingToolbarMenuView.getParent();
        if (parent instanceof COUIBottomFloatingToolbar) {
            ((COUIBottomFloatingToolbar) parent).getAnimationCounter().finish(fromAnimator, str);
        }
    }

    private void startAnimationCount(boolean fromAnimator, String str) {
        ViewParent parent = this.mCUIBottomFloatingToolbarMenuView.getParent();
        if (parent instanceof COUIBottomFloatingToolbar) {
            ((COUIBottomFloatingToolbar) parent).getAnimationCounter().start(fromAnimator, str);
        }
    }

    /**
     * Starts the item transition from 0 toward 10000, opening a count only if h() is false, and
     * makes the target items current.
     */
    private void finishPendingAnimation() {
        this.mSValue = BACKGROUND_ALPHA_UNABLE;
        if (!this.mSAnimation.h()) {
            startAnimationCount(true,
                    "TransitionAnimation from onPendingAnimationFinished");
        }
        this.mTargetProgress = 10000.0F;
        this.mSAnimation.o(this.mSValue);
        this.mSAnimation.u(10000.0F);
        this.mCUIBottomFloatingToolbarMenuView.mCurrentItems.clear();
        COUIBottomFloatingToolbarMenuView cOUIBottomFloatingToolbarMenuView = this.mCUIBottomFloatingToolbarMenuView;
        cOUIBottomFloatingToolbarMenuView.mCurrentItems.addAll(cOUIBottomFloatingToolbarMenuView.mTargetItems);
    }

    /**
     * Starts only when idle and armed by setTargetViews; an unchanged width counts as growing and
     * runs the forward variant.
     */
    public void onMenuViewWidthChanged(int old, int now) {
        if (this.mSState == 0 && this.mSLayoutMenu) {
            this.mSLayoutMenu = false;
            ViewParent parent = this.mCUIBottomFloatingToolbarMenuView.getParent();
            if (parent instanceof COUIBottomFloatingToolbar) {
                ((COUIBottomFloatingToolbar) parent).getAnimationCounter().onGapScaleStart();
            }
            startAnimationCount(false,
                    "GapScaleAnimator from onMenuViewWidthChanged");
            if (now >= old) {
                startForwardAnimation();
            } else {
                startReverseAnimation();
            }
        }
    }

    /**
     * Clears the runnable after running it, so each setNextAni yields at most one run.
     */
    void runPendingAction() {
        Runnable action = this.mNAni;
        if (action != null) {
            action.run();
            this.mNAni = null;
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later reordering and the clearing done in
     * layoutChildren.
     */
    public List<View> getChildViews() {
        return this.mCView;
    }

    public boolean isAnimating() {
        c_2 springAnimation = this.mSAnimation;
        if (springAnimation != null && springAnimation.h()) {
            return true;
        }
        ValueAnimator valueAnimator = this.mSAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * In STATE_ANIMING the runnable runs at once. In STATE_INIT, or in STATE_ANIMABLE with
     * mSReverse set, it is stored for runDeferredCallback and replaces any stored one. In
     * STATE_ANIMABLE without mSReverse the stored callback is dropped, and the new runnable is
     * neither run nor stored.
     */
    public void runAfterState(final Runnable runnable) {
        int i = this.mSState;
        if (i == STATE_ANIMABLE) {
            if (this.mSReverse) {
                this.mDNextAni = new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                        GapScaleAnimator.this.mDNextAni = null;
                    }
                };
                return;
            }
            this.mCUIBottomFloatingToolbarMenuView.removeCallbacks(this.mDNextAni);
            this.mDNextAni = null;
        } else if (i == STATE_ANIMING) {
            runnable.run();
        } else if (i == STATE_INIT) {
            this.mDNextAni = new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                    GapScaleAnimator.this.mDNextAni = null;
                }
            };
        }
    }

    /**
     * Example with current [A, B, C] and targets [A, D]: the first loop gives [A, D] tagged 1,
     * then A is retagged 0. B and C leave after A and are inserted at indexOf(A) + 1, giving [A,
     * B, C, D] with B and C tagged -1.
     */
    public void setTargetViews(ArrayList<View> targetViews) {
        if (tryContinueAnimation(targetViews)) {
            return;
        }

        prepareTargets(targetViews);

        for (int index = 0; index < targetViews.size(); index++) {
            View child = targetViews.get(index);
            putChildState(index, child, STATE_ANIMABLE);
        }

        LinkedList<Map.Entry<View, View>> pendingRemoveItems = new LinkedList<>();

        View lastNotRemovedItem = null;
        // Each leaving view records the last kept view before it; with none, indexOf(null) is -1
        // and the view goes to index 0.
        for (int i = 0; i < mCUIBottomFloatingToolbarMenuView.mCurrentItems.size(); i++) {
            View child = mCUIBottomFloatingToolbarMenuView.mCurrentItems.get(i);
            if (!targetViews.contains(child)) {
                View curChild = mCUIBottomFloatingToolbarMenuView.mCurrentItems.get(i);
                View finalLastNotRemovedItem = lastNotRemovedItem;
                pendingRemoveItems.addLast(new Map.Entry<View, View>() {
                    @Override
                    public View getKey() {
                        return curChild;
                    }

                    @Override
                    public View getValue() {
                        return finalLastNotRemovedItem;
                    }

                    @Override
                    public View setValue(View value) {
                        throw new UnsupportedOperationException("This entry is immutable");
                    }
                });
            } else {
                // The child is already in mCView from the first loop, so index -1 is never used
                // for insertion; only the tag becomes 0.
                putChildState(-1, child, STATE_INIT);
                lastNotRemovedItem = child;
            }
        }

        // Walking backwards keeps leaving views that share a predecessor in their original order.
        for (int i = pendingRemoveItems.size() - 1; i >= 0; --i) {
            Map.Entry<View, View> remove = pendingRemoveItems.get(i);
            View afterView = remove.getValue();
            putChildState(mCView.indexOf(afterView) + 1, remove.getKey(), -1);
        }
        if (mCView.remove(mCUIBottomFloatingToolbarMenuView.mOverflowView)) {
            // overflowView須保持在最後
            mCView.add(mCUIBottomFloatingToolbarMenuView.mOverflowView);
        }
        // Entering views start at zero scale so that they grow in.
        for (Map.Entry<View, Integer> entry : aiViewStates.entrySet()) {
            if (entry.getValue() == STATE_ANIMABLE) {
                entry.getKey().setScaleX(0);
                entry.getKey().setScaleY(0);
            }
        }
        if (mCUIBottomFloatingToolbarMenuView.isAttachedToWindow() && !mCView.isEmpty()) {
            // 延遲layout至下一loop，依據新寬度決定動畫方向
            mSLayoutMenu = true;
        }
    }

    public void setNextAni(Runnable nextAni) {
        this.mNAni = nextAni;
    }

    /**
     * Cancelling the animator also reaches onAnimationEnd through the cancel path.
     */
    public void cancelAll() {
        if (this.mSAnimation.v()) {
            this.mSAnimation.C();
        }
        if (this.mSAnimator.isRunning()) {
            this.mSAnimator.cancel();
        }
    }

    /**
     * Example with mItemGap 20, growing, mSAnimationValue 0.5 and mSCount 3: itemProgress is -0.5
     * and fillerExtraWidth is 10. The row starts at paddingLeft + 10, which offsets the 20 px lost
     * over two gaps and keeps the row centered. At rest the filler equals mItemGap and the row
     * starts at paddingLeft.
     */
    public void layoutChildren() {
        boolean isRTL = this.mCUIBottomFloatingToolbarMenuView.isLayoutRtl();
        View firstTargetsNewView = isRTL ? this.mSLastAniView : this.mSFirstAniView;
        View firstTargetsOldView = isRTL ? this.mSLastCView : this.mSFirstCView;

        View lastTargetsNewView = isRTL ? this.mSFirstAniView : this.mSLastAniView;
        View lastTargetsOldView = isRTL ? this.mSFirstCView : this.mSLastCView;
        float itemProgress = ((this.mSShrinking ? 1 : -1) * this.mSAnimationValue);
        float fillerExtraWidth = this.mCUIBottomFloatingToolbarMenuView.mItemGap * ((itemProgress) + 1.0F);
        float visibleX = this.mCUIBottomFloatingToolbarMenuView.getPaddingLeft() -
                this.mCUIBottomFloatingToolbarMenuView.mItemGap * itemProgress * (this.mSCount - 1) / 2.0F;
        // In RTL the walk starts from the end of mCView, so visibleX still grows left to right.
        int start = isRTL ? (this.mCView.size() - 1) : 0;
        int offset = isRTL ? -1 : 1;
        int firstVisible = isRTL ? 0 : (this.mCView.size() - 1);
        for (int i = start; i >= 0 && i < this.mCView.size(); i += offset) {
            View child = this.mCView.get(i);
            child.setPivotX(child.getWidth() / 2.0F);
            child.setPivotY(child.getHeight() / 2.0F);
            float animationProgress = this.mSValue / 10000.0F;
            // Must run before getScaleX is read below, because it sets this frame's scale.
            float viewX = getViewX(child, 1.0F, animationProgress);
            // A full-scale child gets half the filler on each side, so two neighbours together
            // make one full gap.
            float leftExtraSpace = child.getScaleX() * fillerExtraWidth / 2;
            float rightExtraSpace = child.getScaleX() * fillerExtraWidth / 2;
            // A negative viewX replaces both side spaces with a negative pull of 5 × viewX ×
            // filler.
            if (viewX < 0.0F) {
                leftExtraSpace = (viewX * fillerExtraWidth) * 5.0F;
                rightExtraSpace = leftExtraSpace;
            }
            // At progress 0.25, a new edge view keeps 0.75 of its outer space and an old edge view
            // keeps 0.25.
            float extra = Math.max(0.0F, Math.min(animationProgress, 1.0F));
            if (child == firstTargetsNewView) {
                extra = 1.0F - extra;
                leftExtraSpace *= extra;
            } else if (child == firstTargetsOldView) {
                leftExtraSpace *= extra;
            } else if (child == lastTargetsNewView) {
                extra = 1.0F - extra;
                rightExtraSpace *= extra;
            } else if (child == lastTargetsOldView) {
                rightExtraSpace *= extra;
            }
            float viewLeft = visibleX + leftExtraSpace;
            // The first child in walk order gets no left space, so the row begins exactly at
            // visibleX.
            if (i == start) {
                viewLeft -= leftExtraSpace;
            }
            // shift so that the view scaled around its center starts at viewLeft
            float scaledLeft = viewLeft - child.getMeasuredWidth() * (1.0F - child.getScaleX()) / 2;
            child.setX(scaledLeft);
            visibleX = viewLeft + child.getMeasuredWidth() * child.getScaleX() + rightExtraSpace;
            // firstVisible is the last index the walk reaches.
            if (i == firstVisible && viewX < 0.0F) {
                child.setX(scaledLeft + rightExtraSpace);
            }
        }

        // Emptying mCView here makes the next setTargetViews take the fresh path through
        // prepareTargets.
        if (this.mSBackToForward) {
            this.mCView.clear();
            this.mSBackToForward = false;
        }
    }

    /**
     * Sends mSAnimation toward 10000 when mSReverse is set and toward 0 otherwise, recording the
     * target for finishSpring; a count opens only if h() is false.
     */
    public void rollbackAnimation() {
        if (!this.mSAnimation.h()) {
            this.startAnimationCount(true, "TransitionAnimation from animationRollBack");
        }
        if (mSReverse) {
            final int END_VALUE = 10000;
            mTargetProgress = END_VALUE;
            mSAnimation.u(END_VALUE);
        } else {
            mTargetProgress = BACKGROUND_ALPHA_UNABLE;
            mSAnimation.u(BACKGROUND_ALPHA_UNABLE);
        }
    }

    /**
     * Zeroes mSAnimationValue only when a leg was actually running.
     */
    void cancelProgressAnimation() {
        if (this.mSAnimator.isRunning()) {
            this.mSAnimator.cancel();
            setProgress(BACKGROUND_ALPHA_UNABLE);
        }
    }

    /**
     * updateChildScales must precede finishSpring, which can move mSState to STATE_INIT through
     * handleProgressEnd, after which no scales would be set.
     */
    void reset() {
        cancelProgressAnimation();
        updateChildScales();
        finishSpring();
    }

    /**
     * Only when h() is true: calls c(), sets mSValue to the recorded target and finishes the
     * layout as if progress had ended there.
     */
    void finishSpring() {
        if (this.mSAnimation.h()) {
            this.mSAnimation.c();
            setAnimationProgress(this.mTargetProgress);
            handleProgressEnd(this.mTargetProgress);
        }
    }

    void runDeferredCallback() {
        Runnable runnable = this.mDNextAni;
        if (runnable != null) {
            runnable.run();
            this.mDNextAni = null;
        }
    }

    /**
     * In STATE_ANIMING, snaps each tagged child to its end scale: kept views still in
     * mCurrentItems and entering views go to 1, and leaving views go to 0. A view tagged 0 that
     * has left mCurrentItems also gets 0; untagged views and alpha are left untouched.
     */
    private void updateChildScales() {
        boolean isRTL = this.mCUIBottomFloatingToolbarMenuView.isLayoutRtl();
        int start = isRTL ? (this.mCView.size() - 1) : 0;
        int offset = this.mCUIBottomFloatingToolbarMenuView.isLayoutRtl() ? -1 : 1;
        for (int i = start; i >= 0 && i < this.mCView.size(); i += offset) {
            View child = this.mCView.get(i);
            child.setPivotX(child.getWidth() / 2.0F);
            child.setPivotY(child.getHeight() / 2.0F);
            if (this.mSState == 2) {
                Integer childState = this.aiViewStates.get(child);
                if (this.mCUIBottomFloatingToolbarMenuView.mCurrentItems.contains(child)
                    && childState != null
                    && childState == 0) {
                    child.setScaleX(1.0F);
                    child.setScaleY(1.0F);
                } else {
                    if (childState != null) {
                        float stateValue = 0.0F;
                        if (childState == STATE_ANIMABLE) {
                            stateValue = 1.0F;
                        } else if (childState == -1) {
                            stateValue = 0.0F;
                        }
                        child.setScaleX(stateValue);
                        child.setScaleY(stateValue);
                    }
                }
            }
        }
    }
}
