// Stand-in for the AWS SDK's S3Object: an object read from the stand-in bucket, its content open
// for reading.
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class S3Object {

    private final InputStream objectContent;

    public S3Object(InputStream objectContent) {
        this.objectContent = objectContent;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }
}
