/*
 * Creates a helpdesk ticket by sending a multipart form POST to the tickets API of the configured
 * subdomain. It authenticates with HTTP basic auth, using the API key as the user name.
 * createTicket builds the form and attaches files with a MIME type guessed from each file's
 * extension. It then sends the request synchronously on a newly built OkHttpClient and returns
 * true or false, logging the response code and body. Because execute() blocks, call createTicket
 * off the main thread.
 */
package app.core;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FreshdeskClient {
    public static final ThinkLog LOG = ThinkLog.forTag("FreshdeskApi");

    /**
     * Only the subdomain label; it is placed in front of the service host name in the request URL.
     */
    public String domain;   // 子域名
    public String apiKey;
    public String productId;//关联的产品ID

    public FreshdeskClient(@NonNull String domain, @NonNull String apiKey, @NonNull String productId) {
        this.domain = domain;
        this.apiKey = apiKey;
        this.productId = productId;
    }

    /**
     * 创建工单
     *
     * @param subject     标题
     * @param description 问题描述
     * @param email       联系人邮箱
     * @param phone       联系人手机
     * @param name        联系人名称
     * @param files       附件文件
     */
    public boolean createTicket(String subject, String description, String email, String phone, String name, List<File> files) {
        // Line breaks are turned into <br/>; for example, "a\r\nb" becomes "a<br/>b". A null
        // description stays null.
        if (description != null) {
            description = description.replaceAll("(\\r\\n|\\n)", "<br/>");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("product_id", productId)
                .addFormDataPart("subject", subject)
                .addFormDataPart("description", description)
                .addFormDataPart("priority", String.valueOf(1))
                .addFormDataPart("status", String.valueOf(2))
                .addFormDataPart("name", name);
        // Email and phone are optional; a null or empty value leaves that field out of the form
        // rather than sending it blank.
        if (!TextUtils.isEmpty(email)){
            builder.addFormDataPart("email", email);
        }
        if (!TextUtils.isEmpty(phone)){
            builder.addFormDataPart("phone", phone);
        }
        // 添加附件
        for (File file : files) {
            if (file == null) continue;
            if (!file.exists()) {
                LOG.error("Attachment file does not exit!");
                return false;
            }
            String fileName = file.getName();
            // The extension is read from the file URI and lowercased before lookup; "crash.TXT"
            // gives "TXT", then "txt", then text/plain. An extension that has no match falls back
            // to application/octet-stream.
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (type == null) {
                //无法识别文件FILE_TYPE
                type = "application/octet-stream";
            }
            builder.addFormDataPart("attachments[]", fileName, RequestBody.create(MediaType.parse(type), file));
        }

        // Basic credentials use the API key as the user name and the fixed string "X" as the
        // password.
        String authorization = Credentials.basic(apiKey, "X");

        Request request = new Request.Builder()
                .url(String.format("https://%s.freshdesk.com/api/v2/tickets", domain))
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", authorization)
                .post(builder.build())
                .build();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cache(null);
        // A new client is built on every call, with no cache and retries on connection failure;
        // the TLS helper receives the builder before build() is called.
        OkHttpClient okHttpClient = OkHttpTlsHelper.configureTls(okHttpClientBuilder).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // Any 2xx response counts as success. A non-2xx code or an IOException both lead to
            // the final false.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                LOG.debug("Response success, code: " + response.code() + (body != null ? ", body, " + body.string() : ""));
                return true;
            } else {
                ResponseBody body = response.body();
                LOG.error("Request failed, responseCode: " + response.code() + (body != null ? ", body: " + body.string() : ""));
            }
        } catch (IOException e) {
            LOG.logThrowable(e);
        }

        return false;
    }
}
