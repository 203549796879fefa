/*
 * Builds and submits an approval form. getApprovalTemplate loads a template and passes it to the
 * view. postApproval walks the template's fields and splits them into a JSON object of values and
 * a map of local files keyed by field name. putValue recurses through list-type fields, so nested
 * rows land in the same JSON object and file map. The files then become multipart bodies inside a
 * Single, which flat-maps into the post call, and success is reported through onPostSuccess.
 */
package cn.galleno.oa.ui.oa.approval.approvaladd;

import android.text.TextUtils;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.ApprovalTemplate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.alsavo.helper.util.BitmapUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.StringUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

final class ApprovalAddPresenter implements ApprovalAddContract.Presenter {

    /**
     * Receives results through Api.subscribe, and supplies the Context whose package name marks
     * files stored by the app.
     */
    private final ApprovalAddContract.View mView;

    ApprovalAddPresenter(ApprovalAddContract.View view) {
        mView = view;
    }

    @Override
    public void getApprovalTemplate(int id) {
        // On success Api.subscribe hands the fetched template to showApprovalTemplate.
        Api.subscribe(mView, Api.getApprovalApi()
                .getApprovalTemplate(id), mView::showApprovalTemplate);
    }

    @Override
    public void postApproval(ApprovalTemplate template) {
        // Values and file lists are gathered on the calling thread before any request exists; the
        // Single below captures both.
        JsonObject jsonObject = new JsonObject();
        Map<String, List<File>> fileMap = new HashMap<>();
        for (ApprovalTemplate.Item item : template.getFields()) {
            putValue(jsonObject, fileMap, item);
        }
        // File checks and reads run only when Api.subscribe subscribes, and the post starts only
        // after the part map is emitted.
        Completable completable = Single.create((SingleOnSubscribe<Map<String, RequestBody>>) emitter -> {
            Map<String, RequestBody> fileParts = new HashMap<>();
            for (Map.Entry<String, List<File>> entry : fileMap.entrySet()) {
                // Index i is the position in the field's list, so a missing file leaves a gap in
                // the numbering.
                for (int i = 0; i < entry.getValue().size(); i++) {
                    File file = entry.getValue().get(i);
                    if (file != null && file.exists()) {
                        String fileName = file.getName();
                        // Files stored inside the app directory carry a suffix after the last '-'; drop it
                        if (file.getPath().contains(mView.getContext().getPackageName())) {
                            // Example: "photo-123.jpg" becomes "photo" plus ".jpg", giving
                            // "photo.jpg"; a name with no '.' keeps only the part before the last
                            // '-'.
                            fileName = fileName.substring(0, fileName.lastIndexOf('-')) + fileName.substring(fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.'));
                        }
                        String mimeType = FileUtils.getMime(file);
                        if (mimeType.startsWith("image")) {
                            try {
                                // Every image is sent as image/jpeg using the bytes from
                                // BitmapUtils.comfortBitmap; if that throws FileNotFoundException,
                                // the file is left out with no error.
                                fileParts.put(String.format(Locale.CHINA, "%s[%d]\"; filename=\"%s", entry.getKey(), i, fileName), RequestBody.create(MediaType.parse("image/jpeg"), BitmapUtils.comfortBitmap(file)));
                            } catch (FileNotFoundException ignored) {
                            }
                        } else {
                            // For key "attach", i = 1 and name "a.pdf", the part key is:
                            // attach[1]"; filename="a.pdf.
                            fileParts.put(String.format(Locale.CHINA, "%s[%d]\"; filename=\"%s", entry.getKey(), i, fileName), RequestBody.create(MediaType.parse(mimeType), file));
                        }
                    }
                }
            }
            emitter.onSuccess(fileParts);
        }).flatMapCompletable(fileMap1 -> Api.getApprovalApi().postApproval(template.getId(), RequestBody.create(null, jsonObject.toString()), fileMap1));
        Api.subscribe(mView, completable, mView::onPostSuccess);
    }

    /**
     * Adds one field to the JSON or the file map, descending into the rows of "list" fields so
     * nested values reach the same targets.
     */
    private void putValue(JsonObject jsonObject, Map<String, List<File>> fileHashMap, ApprovalTemplate.Item item) {
        if (item.getType().equals("list")) {
            for (List<ApprovalTemplate.Item> list : item.getChildrens()) {
                for (ApprovalTemplate.Item item1 : list) {
                    putValue(jsonObject, fileHashMap, item1);
                }
            }
        } else if (!item.getType().equals("readonly") && !TextUtils.isEmpty(item.getValue())) {
            if (item.getType().equals("file") || item.getType().equals("image")) {
                // The value holds '|'-separated paths; only paths that exist on disk are kept,
                // grouped under the field name.
                List<String> filename = StringUtils.explode(item.getValue(), "|");
                for (String name : filename) {
                    File file = new File(name);
                    if (file.exists()) {
                        String key = item.getName();
                        if (!fileHashMap.containsKey(key)) {
                            fileHashMap.put(key, new ArrayList<>());
                        }
                        fileHashMap.get(key).add(file);
                    }
                }
            } else {
                // A name already present means the field repeats, for example once per list row,
                // so its values are merged into an array.
                if (jsonObject.has(item.getName())) {
                    if (item.getType().equals("peoplepicker") || item.getType().equals("checkbox")) {
                        // Example: the first "1|2" stored [1,2]; a second "3" wraps that into
                        // [[1,2]] and appends [3], giving [[1,2],[3]].
                        if (jsonObject.getAsJsonArray(item.getName()).get(0).isJsonPrimitive()) {
                            JsonArray jsonArray = new JsonArray();
                            jsonArray.add(jsonObject.getAsJsonArray(item.getName()));
                            jsonObject.add(item.getName(), jsonArray);
                        }
                        List<String> values = StringUtils.explode(item.getValue(), "|");
                        JsonArray jsonArray = new JsonArray();
                        for (String value : values) {
                            if (item.getType().equals("peoplepicker")) {
                                jsonArray.add(Integer.parseInt(value));
                            } else if (item.getType().equals("checkbox")) {
                                jsonArray.add(value);
                            }
                        }
                        jsonObject.getAsJsonArray(item.getName()).add(jsonArray);
                    } else {
                        // Example: "a" then "b" turns the scalar "a" into ["a"] and then
                        // ["a","b"].
                        if (jsonObject.get(item.getName()).isJsonPrimitive()) {
                            JsonArray jsonArray = new JsonArray();
                            jsonArray.add(jsonObject.get(item.getName()));
                            jsonObject.add(item.getName(), jsonArray);
                        }
                        if (isNumber(item)) {
                            jsonObject.getAsJsonArray(item.getName()).add(Integer.parseInt(item.getValue()));
                        } else {
                            jsonObject.getAsJsonArray(item.getName()).add(item.getValue());
                        }
                    }
                } else {
                    // Each '|'-separated value is parsed with Integer.parseInt, so any non-integer
                    // text throws NumberFormatException.
                    if (item.getType().equals("peoplepicker")) {
                        List<String> values = StringUtils.explode(item.getValue(), "|");
                        JsonArray jsonArray = new JsonArray();
                        for (String value : values) {
                            jsonArray.add(Integer.parseInt(value));
                        }
                        jsonObject.add(item.getName(), jsonArray);
                    } else if (item.getType().equals("checkbox")) {
                        JsonArray jsonArray = new JsonArray();
                        for (String value : StringUtils.explode(item.getValue(), "|")) {
                            jsonArray.add(value);
                        }
                        jsonObject.add(item.getName(), jsonArray);
                    } else if (item.getType().equals("switch")) {
                        // Boolean.parseBoolean gives true only for "true" in any case; any other
                        // text becomes false.
                        jsonObject.addProperty(item.getName(), Boolean.parseBoolean(item.getValue()));
                    } else {
                        if (isNumber(item)) {
                            jsonObject.addProperty(item.getName(), Integer.parseInt(item.getValue()));
                        } else {
                            jsonObject.addProperty(item.getName(), item.getValue());
                        }
                    }
                }
            }

        }
    }

    /**
     * Lists the types whose values are sent as integers through Integer.parseInt, so a date value
     * must already be integer text or parsing throws.
     */
    private boolean isNumber(ApprovalTemplate.Item item) {
        return Arrays.asList("number", "date", "datetime", "personpicker", "leaderpicker").contains(item.getType());
    }
}
