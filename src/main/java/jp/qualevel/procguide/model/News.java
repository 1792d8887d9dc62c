/*
 * Serializable record of one news item, filled through setters and read through getters, so it can
 * be passed whole as an intent extra. The message is kept both as given and as a plain-text copy,
 * and the read state is an int rather than a boolean.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * お知らせ。既読は alreadyRead == 1。
 */
public final class News implements Serializable {

    private String _id;
    private String _name;
    private String _createDate;
    private String _message;
    private String _plainMessage;
    private String _imageUrl;
    /**
     * An int defaults to 0, so a new instance starts unread until alreadyRead is set to 1.
     */
    private int _alreadyRead;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getCreateDate() {
        return _createDate;
    }

    public void setCreateDate(String createDate) {
        this._createDate = createDate;
    }

    public String getMessage() {
        return _message;
    }

    public void setMessage(String message) {
        this._message = message;
    }

    public String getPlainMessage() {
        return _plainMessage;
    }

    public void setPlainMessage(String plainMessage) {
        this._plainMessage = plainMessage;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this._imageUrl = imageUrl;
    }

    public int getAlreadyRead() {
        return _alreadyRead;
    }

    public void setAlreadyRead(int alreadyRead) {
        this._alreadyRead = alreadyRead;
    }
}
