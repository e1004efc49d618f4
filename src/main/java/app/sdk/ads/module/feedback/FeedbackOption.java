/*
 * Parses a JSON array into a tree of feedback options, each with an id, a name and nested child
 * options.
 */
package app.sdk.ads.module.feedback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedbackOption {

    public String id;
    public String name;
    public List<FeedbackOption> options;

    public static List<FeedbackOption> parseOptions(String str) {
        try {
            List<FeedbackOption> list = new ArrayList<>();
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject = jSONArray.optJSONObject(i);
                FeedbackOption feedbackOption = new FeedbackOption();
                feedbackOption.id = jSONObject.optString("id");
                feedbackOption.name = jSONObject.optString("name");
                // Recursion ends at a leaf: a missing "options" key yields "", which JSONArray
                // rejects, so the catch returns null and the leaf's options stay null.
                feedbackOption.options = parseOptions(jSONObject.optString("options"));
                list.add(feedbackOption);
            }
            return list;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }}
