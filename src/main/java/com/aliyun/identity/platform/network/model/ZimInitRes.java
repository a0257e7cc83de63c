/*
 * Wraps the result of an init request, whose payload sits in the nested ResultObject. isValid() is
 * true when that payload is present. isInitSuccess, getBizCode and getBizMessage check isValid()
 * first and fall back to false or "". Every other getter reads resultObject directly, so callers
 * must check isValid() before using them.
 */
package com.aliyun.identity.platform.network.model;

public class ZimInitRes extends ZimResBase {

    public ResultObject resultObject;

    public boolean isValid() {
        return resultObject != null;
    }

    public boolean isInitSuccess() {
        if (!isValid()) {
            return false;
        }

        // The comparison ignores case, so "code_init_success" also counts as success. A missing
        // BizCode gives false instead of throwing, because the literal is the receiver.
        return "CODE_INIT_SUCCESS".equalsIgnoreCase(resultObject.BizCode);
    }

    public String getBizCode() {
        if (!isValid()) {
            return "";
        }
        return resultObject.BizCode;
    }

    public String getBizMessage() {
        if (!isValid()) {
            return "";
        }
        return resultObject.BizMessage;
    }

    /**
     * Precondition: isValid() must be true, since resultObject is read without a null check.
     */
    public String getCertifyId() {
        return resultObject.CertifyId;
    }

    public String getProtocol() {
        return resultObject.Protocol;
    }

    public String getOssEndPoint() {
        return resultObject.OssEndPoint;
    }

    public String getAccessKeyId() {
        return resultObject.AccessKeyId;
    }

    public String getAccessKeySecret() {
        return resultObject.AccessKeySecret;
    }

    public String getSecurityToken() {
        return resultObject.SecurityToken;
    }

    public String getBucketName() {
        return resultObject.BucketName;
    }

    /**
     * Returns FileNamePrefix, so the value is a prefix that callers extend, not a complete file
     * name.
     */
    public String getFileName() {
        return resultObject.FileNamePrefix;
    }

    public String getNowDate() {
        return resultObject.NowDate;
    }

    public String getOcrSwitch() {
        return resultObject.Ocr;
    }

    public float getPictureMaxWidth() {
        return resultObject.PictureMaxWidth;
    }

    public float getPictureQuality() {
        return resultObject.PictureQuality;
    }

    public static class ResultObject {
        public String CertifyId;
        public String Protocol;

        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        public String OssEndPoint;
        public String BucketName;
        public String FileNamePrefix;
        public String Ocr;
        public float PictureMaxWidth;
        public float PictureQuality;
        public String NowDate;
        public String BizCode;
        public String BizMessage;
    }
}
