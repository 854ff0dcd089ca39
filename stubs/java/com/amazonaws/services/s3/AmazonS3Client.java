// Stand-in for the AWS SDK's AmazonS3Client: buckets are folders on this machine. The object
// <bucket>/<key> is the file <root>/<bucket>/<key>, where root is the system property
// "tattoo.s3.root" (default "stubs/s3", relative to the working directory). Credentials and region
// are ignored. A missing key fails as S3 does: AmazonS3Exception, status 404, error code NoSuchKey.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AmazonS3Client {

    public static final String ROOT_PROPERTY = "tattoo.s3.root";
    private static final String DEFAULT_ROOT = "stubs/s3";

    public AmazonS3Client(AWSCredentials credentials, Region region) {
    }

    public S3Object getObject(String bucketName, String key) {
        File root = new File(System.getProperty(ROOT_PROPERTY, DEFAULT_ROOT));
        File file = new File(new File(root, bucketName), key);
        try {
            return new S3Object(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new AmazonS3Exception("The specified key does not exist.", 404, "NoSuchKey");
        }
    }
}
