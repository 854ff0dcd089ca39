// Stand-in for the AWS SDK's AmazonS3Exception: an error answer of the stand-in bucket, with its
// HTTP status code and S3 error code.
package com.amazonaws.services.s3.model;

public class AmazonS3Exception extends RuntimeException {

    private final int statusCode;
    private final String errorCode;

    public AmazonS3Exception(String message, int statusCode, String errorCode) {
        super(message + " (Service: Amazon S3; Status Code: " + statusCode + "; Error Code: " + errorCode + ")");
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
