// Stand-in for the AWS SDK's TransferUtility: a download reads the object through the stand-in
// AmazonS3Client (a file of the local bucket folder) and copies it to the target file. The copy runs
// to its end on the calling thread inside download(); the returned observer then tells its listener
// what the transfer went through (see TransferObserver).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private final AtomicInteger nextId = new AtomicInteger();
    private final AmazonS3Client s3Client;

    private TransferUtility(AmazonS3Client s3Client) {
        this.s3Client = s3Client;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver download(String bucket, String key, File file) {
        final int id = nextId.incrementAndGet();
        try (InputStream in = s3Client.getObject(bucket, key).getObjectContent();
             OutputStream out = new FileOutputStream(file)) {
            final byte[] buffer = new byte[8192];
            long copied = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
            }
            return new TransferObserver(id, copied, null);
        } catch (IOException | RuntimeException e) {
            return new TransferObserver(id, 0, e);
        }
    }

    public static final class Builder {

        private AmazonS3Client s3Client;

        private Builder() {
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            this.s3Client = s3Client;
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public Builder defaultBucket(String bucket) {
            return this;
        }

        /**
         * Builds with no context or S3 client, where the SDK's build() throws for either.
         */
        public TransferUtility build() {
            return new TransferUtility(s3Client);
        }
    }
}
