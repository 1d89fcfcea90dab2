/*
 * Describes one photo entry by its file, two paths, an optional Bitmap and a resource ID. It also
 * records whether the entry is the add button, whether it has been sent, and its attachment ID and
 * position.
 */
package com.beltanex.ccit.domain;

import android.graphics.Bitmap;

import java.io.File;

public class PhotoArea {
    
	/** 图片文件 */
    private File photoFile;
    
    /** 图片文件路径 */
    private String photoPath;
    
    /** 图片原图路径 */
    private String photoLargePath;
    
    /** 图片 */
    private Bitmap photo;
    
    /** 图片资源 */
    private int photoResource;
    
    /** 是否为添加按钮 */
    private boolean isAddBtn = false;
    
    /** 附件ID */
    private int attachmentId;
    
    /** 是否发送 */
    private boolean isSend = false;

    /** 附件位置 */
    private int attachmentPosition;

	/**
	 * isSend and isAddBtn start false, and the int fields start at 0, so an attachment ID or
	 * resource ID that was never set reads as 0.
	 */
	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public int getAttachmentPosition() {
		return attachmentPosition;
	}

	public void setAttachmentPosition(int attachmentPosition) {
		this.attachmentPosition = attachmentPosition;
	}

	public int getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(int attachmentId) {
		this.attachmentId = attachmentId;
	}

	/**
	 * Only the Bitmap accessors are final, and the Bitmap is held by reference, not copied.
	 */
	public final Bitmap getPhoto() {
		return photo;
	}

	public final void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

    public File getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(File photoFile) {
        this.photoFile = photoFile;
    }

    public boolean isAddBtn() {
        return isAddBtn;
    }

    /**
     * The setter names drop the is prefix, which gives the bean properties addBtn and send.
     */
    public void setAddBtn(boolean isAddBtn) {
        this.isAddBtn = isAddBtn;
    }

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	
	public int getPhotoResource() {
		return photoResource;
	}

	public void setPhotoResource(int photoResource) {
		this.photoResource = photoResource;
	}

	public String getPhotoLargePath() {
		return photoLargePath;
	}

	public void setPhotoLargePath(String photoLargePath) {
		this.photoLargePath = photoLargePath;
	}
}
