/*
 * Builds and sends a multipart/form-data POST by hand over HttpURLConnection and returns the raw
 * response body. Callers first collect text fields, single files and file arrays in three maps,
 * then call execute. execute configures the connection, requires the session cookie saved by
 * JsonObjectPostRequest, and writes all parts to one shared output stream before reading the
 * reply. Each file is read fully into memory, and its Content-Type comes from BitmapFactory bounds
 * decoding.
 */
package cn.zaldarix.app.net;

import lib.base.util.FileOperate;
import lib.base.util.LogUtil;
import lib.base.util.StringUtil;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用Http跟服务器交互
 *
 * params 是 request请求时 post表单中的内容， key是http表单参数的参数名，value是参数值
 * files 是 http文件上传表单中某个文件的内容，key是参数名，value是一个文件
 *
 * execute返回的是服务器返回的结果，字节数组
 */
public class MultipartPoster {
    private static final Object TAG = "HttpPost";
    /**
     * Fixed at construction; every execute opens a new connection to this address.
     */
    URL url;
    HttpURLConnection connection;
    /**
     * Set in execute and used by every write method, so those methods work only after execute has
     * opened the connection.
     */
    DataOutputStream output;
    /**
     * Written between parts as "--*****" and after the last part as "--*****--"; it must equal the
     * value named in the Content-Type header.
     */
    String boundary = "*****";
    /**
     * Keyed by field name, so adding the same key twice keeps only the last value; HashMap keeps
     * no order, so parts of one kind are sent in no fixed order.
     */
    Map<String, String> textParams = new HashMap<String, String>();
    Map<String, File> fileParams = new HashMap<String, File>();
    Map<String, File[]> fileArrayParams = new HashMap<String, File[]>();
    //==================================================================
    // 构造方法
    //==================================================================

    public MultipartPoster(String url) throws MalformedURLException
    {
        // A malformed address throws MalformedURLException here, before any network use.
        this.url = new URL(url);
    }

    //==================================================================
    // 参数配置方法
    //==================================================================

    public void addParam(String key, String value)
    {
        textParams.put(key, value);
    }

    public void addFile(String key, File file)
    {
        fileParams.put(key, file);
    }

    public void addFiles(String key, File[] files)
    {
        fileArrayParams.put(key, files);
    }

    //==================================================================
    // HTTP请求从这里开始
    //==================================================================

    public byte[] execute() throws UploadException, IOException
    {
        // Must run first, because it creates the connection and throws UploadException when no
        // session cookie exists, before anything is sent.
        this.configureConnection(); // 配置连接
        // 连接并写流
        connection.connect(); // 连接不上之后抛异常了

        this.output = new DataOutputStream(connection.getOutputStream());
        // Parts go out in this order: single files, text fields, file arrays, then the closing
        // delimiter, all through the one output stream.
        this.writeFileParts();  // 文件拼接
        this.writeTextParts();  // 参数拼接
        this.writeFileArrayParts(); // 文件数组拼接
        this.writeEnd();    // 结尾

        // The body must be flushed and closed before getResponseCode, which waits for the server's
        // reply.
        output.flush();
        output.close();

        //========================================================
        // 根据响应状态读取响应内容
        //========================================================
        int responseCode = this.connection.getResponseCode();
        LogUtil.log(TAG, "返回的状态吗："+responseCode);
        // Codes of 400 and above are read from getErrorStream, so a 404 page still comes back as
        // bytes instead of getInputStream throwing an IOException.
        boolean isErrorResponse = (responseCode >= 400);
        InputStream responseStream = isErrorResponse ? connection.getErrorStream() : connection.getInputStream();
        // The body is returned as bytes whether the call succeeded or failed; the status code
        // itself is not returned, so callers must judge by content.
        byte[] resultBytes = FileOperate.readBytes(responseStream);
        return resultBytes;
    }

    //==================================================================
    // configureConnection 配置连接信息
    //==================================================================

    private void configureConnection() throws UploadException, IOException
    {
        this.connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);    // 允许输入流，即允许下载
        connection.setDoOutput(true);   // 允许输出流，即允许上传
        connection.setUseCaches(false); // 不允许缓存

        // Only connecting is limited to 30 s; no read timeout is set, so waiting for the response
        // is not bounded here.
        connection.setConnectTimeout(30 * 1000);    // 连接30秒超时
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
                + "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");  // 用户身份，信息
        connection.setRequestProperty("Accept", "*/*");
        // Uploads need an existing session: with no cookie yet saved by a JsonObjectPostRequest,
        // UploadException is thrown and nothing is sent.
        if (StringUtil.isEmpty(JsonObjectPostRequest.sessionCookie))
        {
            throw new UploadException();
        }else
        {
            connection.setRequestProperty("Cookie", JsonObjectPostRequest.sessionCookie);
            LogUtil.log(TAG, "上传文件，拼接cookie信息");
        }
        LogUtil.log(TAG, "url;" + url.toString());
        LogUtil.log(TAG, "POST");
        LogUtil.log(TAG, "Content-Type;multipart/form-data; boundary=" + boundary);
        LogUtil.log(TAG, "Cookie;");
    }

    //==================================================================
    // 文件拼接，文本拼接
    //==================================================================

    private void writeTextParts() throws IOException
    {
        // Each text field becomes one part: the delimiter, a Content-Disposition line with the raw
        // key, a blank line, then the encoded value.
        Iterator<?> textIterator = textParams.keySet().iterator();
        while (textIterator.hasNext())
        {
            String key = textIterator.next().toString();
            String value = textParams.get(key);

            // 拼接文本参数
            output.writeBytes("--" + boundary + "\r\n");
            output.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            output.writeBytes("\r\n");
            // Form encoding turns "a b&c" into "a+b%26c" and keeps the value ASCII, which matters
            // because writeBytes writes only the low byte of each char.
            output.writeBytes(this.urlEncode(value) + "\r\n");
            LogUtil.log(TAG, "--" + boundary + "\r\n");
            LogUtil.log(TAG, "Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            LogUtil.log(TAG, "\r\n");
            LogUtil.log(TAG, this.urlEncode(value) + "\r\n");
        }
    }

    private void writeFileParts() throws IOException
    {
        Iterator<?> fileIterator = fileParams.keySet().iterator();
        while (fileIterator.hasNext())
        {
            String key = fileIterator.next().toString();
            File file = fileParams.get(key);

            // CONTENT_TYPE + FILE_PART
            output.writeBytes("--" + boundary + "\r\n");
            // The file name is URL-encoded like text values, but the key is written raw, so a
            // non-ASCII key loses its high bytes.
            output.writeBytes("Content-Disposition: form-data; " + "name=\"" + key + "\";"
                    + " filename=\"" + this.urlEncode(file.getName()) + "\"" + "\r\n");
            output.writeBytes("Content-Type: " + this.getMimeType(file) + "\r\n");
            output.writeBytes("\r\n");

            // The entire file is held in memory before writing, so part size is limited by
            // available heap.
            byte[] fileBytes = this.readFileBytes(file);
            output.write(fileBytes);
            output.writeBytes("\r\n");
            LogUtil.log(TAG, "--" + boundary + "\r\n");
            LogUtil.log(TAG, "Content-Disposition: form-data; " + "name=\"" + key + "\";"
                    + " filename=\"" + this.urlEncode(file.getName()) + "\"" + "\r\n");
            LogUtil.log(TAG, "Content-Type: " + this.getMimeType(file) + "\r\n");
            LogUtil.log(TAG, "\r\n");
            LogUtil.log(TAG, "文件字节"+ file.length());
            LogUtil.log(TAG, "\r\n");
        }
    }

    private void writeFileArrayParts() throws IOException
    {
        Iterator<?> fileArrayIterator = fileArrayParams.keySet().iterator();
        while (fileArrayIterator.hasNext())
        {
            String key = fileArrayIterator.next().toString();
            File[] files = fileArrayParams.get(key);
            // Each file in the array becomes its own part under the same key, so a three-file
            // array sends three parts with that name; a null array throws NullPointerException
            // here.
            for (int i = 0; i < files.length; i++)
            {
                output.writeBytes("--" + boundary + "\r\n");
                output.writeBytes("Content-Disposition: form-data; " + "name=\"" + key + "\";"
                        + " filename=\"" + urlEncode(files[i].getName()) + "\"" + "\r\n");
                output.writeBytes("Content-Type: " + getMimeType(files[i]) + "\r\n");
                output.writeBytes("\r\n");
                byte[] fileBytes = readFileBytes(files[i]);
                output.write(fileBytes);
                output.writeBytes("\r\n");

                LogUtil.log(TAG, "--" + boundary + "\r\n");
                LogUtil.log(TAG, "Content-Disposition: form-data; " + "name=\"" + key + "\";"
                        + " filename=\"" + this.urlEncode(files[i].getName()) + "\"" + "\r\n");
                LogUtil.log(TAG, "Content-Type: " + getMimeType(files[i]) + "\r\n");
                LogUtil.log(TAG, "\r\n");
                LogUtil.log(TAG, "文件字节"+ files[i].length());
                LogUtil.log(TAG, "\r\n");
            }
        }
    }

    //==================================================================
    // getMimeType 获取文件媒体类型
    //==================================================================

    private String getMimeType(File file) throws IOException
    {
        String mimeType;
        // Opened by absolute path; a missing file throws FileNotFoundException, which propagates
        // out of execute as an IOException.
        FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 只解码图片边界信息，得到媒体类型
        BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options);
        inputStream.close();

        // outMimeType is set only for formats BitmapFactory can read, such as "image/jpeg"; for
        // any other file it stays null and the Content-Type line reads "null".
        mimeType = options.outMimeType;
        LogUtil.log(TAG, "图片文件的图片类型： " + mimeType);
        return mimeType;
    }

    /**
     * 读取文件的全部字节
     * @param file
     * @return
     * @throws IOException
     */
    private byte[] readFileBytes(File file) throws IOException
    {
        // 输入文件数据流，将文件的字节碎片拼接变为完整的文件
        FileInputStream inputStream = new FileInputStream(file);
        // 输出文件数据流
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks, so a 2500-byte file may take reads of 1024, 1024 and 452
        // bytes before read returns -1.
        byte[] buffer = new byte[1024];
        int length;
        // -1 是 文件到流末尾的标志
        // 读到字节流中===读入缓存
        while ((length = inputStream.read(buffer)) != -1)
        {
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();

        // 返回字节数组
        return outputStream.toByteArray();
    }

    /**
     * 结尾标记添加
     * @throws IOException
     */
    private void writeEnd() throws IOException
    {
        // The "--" after the boundary tells a multipart parser that no more parts follow.
        output.writeBytes("--" + boundary + "--\r\n");
        output.writeBytes("\r\n");
    }

    /**
     * URL 编码，免得有其他字符
     * @param value
     * @return
     * @throws UnsupportedEncodingException
     */
    private String urlEncode(String value) throws UnsupportedEncodingException
    {
        // UTF-8 is present on every Java platform, so the declared exception is not raised; a null
        // value throws NullPointerException.
        return URLEncoder.encode(value, "UTF-8");
    }
}
