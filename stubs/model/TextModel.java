// Stand-in for the device's article text model (model.TextModel): it reads a page's extracted
// element JSON and puts the article texts and image sources into the given arrays. Here every
// "text" value and every element row [tag, text, src, ...] is taken in document order, and the
// "src" of IMG elements. Called members only.
package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

public final class TextModel {
    private static final TextModel INSTANCE = new TextModel();

    public static TextModel getInstance() {
        return INSTANCE;
    }

    public void parseContent(String content, JSONArray textArr, JSONArray imgArr) throws JSONException {
        walk(new JSONTokener(content).nextValue(), textArr, imgArr);
    }

    private void walk(Object value, JSONArray textArr, JSONArray imgArr) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            if (array.length() >= 3 && array.opt(0) instanceof String && array.opt(1) instanceof String) {
                addRow(array.getString(0), array.getString(1), array.optString(2), textArr, imgArr);
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                walk(array.get(i), textArr, imgArr);
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            addRow(object.optString("tag"), object.optString("text"), object.optString("src"), textArr, imgArr);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                Object child = object.get(keys.next());
                if (child instanceof JSONArray || child instanceof JSONObject) {
                    walk(child, textArr, imgArr);
                }
            }
        } else if (value instanceof String && !((String) value).trim().isEmpty()) {
            textArr.put(value);
        }
    }

    private void addRow(String tag, String text, String src, JSONArray textArr, JSONArray imgArr) {
        if ("IMG".equalsIgnoreCase(tag) && !src.isEmpty()) {
            imgArr.put(src);
        } else if (!text.trim().isEmpty()) {
            textArr.put(text);
        }
    }
}
