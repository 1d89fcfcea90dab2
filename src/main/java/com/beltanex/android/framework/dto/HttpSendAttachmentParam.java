/*
 * Carries the parameters of one attachment upload: a user id, a subject id and subject type, and
 * the File to send. The ids are boxed Integer, so each stays null when unset, and nothing in this
 * class checks any field.
 */
package com.beltanex.android.framework.dto;

import java.io.File;

/**
 * 单个附件上传的参数
 */
public class HttpSendAttachmentParam {
    private Integer userId;
    private Integer subjectId;
    private String subjectType;
    private File attachment;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public File getAttachment() {
        return attachment;
    }

    public void setAttachment(File attachment) {
        this.attachment = attachment;
    }
}
