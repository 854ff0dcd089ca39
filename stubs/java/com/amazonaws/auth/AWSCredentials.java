// Stand-in for the AWS SDK's AWSCredentials: the type of the credentials given to AmazonS3Client,
// which the stand-in bucket ignores.
package com.amazonaws.auth;

public interface AWSCredentials {
}
