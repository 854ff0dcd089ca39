// Stand-in for the AWS SDK's BasicAWSCredentials: an access key and secret key pair. The stand-in
// bucket needs no credentials, so the keys are not kept.
package com.amazonaws.auth;

public class BasicAWSCredentials implements AWSCredentials {

    /**
     * Null keys pass here; the SDK's constructor throws for them.
     */
    public BasicAWSCredentials(String accessKey, String secretKey) {
    }
}
