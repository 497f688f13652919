package cn.zaldarix.app.net;

/**
 * An upload that can't be sent: no session cookie is held yet
 */
public class UploadException extends Exception {
}
