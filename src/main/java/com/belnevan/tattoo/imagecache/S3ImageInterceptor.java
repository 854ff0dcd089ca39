/*
 * Picasso Downloader that serves image requests from a disk cache or, on a miss, downloads the
 * object from an S3 bucket. A cache hit is answered at once with a synthetic 200 response. A miss
 * needs connectivity: TransferUtility downloads into a temporary file while the calling thread
 * blocks on a latch that DownloadListener releases. The file's MD5 is then checked against the
 * URI's "hash" parameter, and the file is stored in the cache and served from that copy. Failures
 * in the download path are rethrown as IOException.
 */
package com.belnevan.tattoo.imagecache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.squareup.picasso.Downloader;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

public class S3ImageInterceptor implements Downloader {

    private final DiskImageCache imageCache;
    private final ConnectivityManager connectivityManager;

    private final String bucket;
    private final String keyPrefix;
    private final TransferUtility transferUtility;

    private final Context appContext;

    public S3ImageInterceptor(Context context,
                              AmazonS3Client amazonS3Client,
                              String bucket) {
        this.bucket = bucket;
        // Stripped from URI paths to get the object key; for bucket "media", the path
        // "/media/a/b.png" gives the key "a/b.png". String.replace removes every occurrence, not
        // just the leading one.
        this.keyPrefix = "/" + bucket + "/";
        this.appContext = context.getApplicationContext();
        this.imageCache = new DiskImageCache(context.getApplicationContext());
        this.transferUtility = TransferUtility.builder()
                .s3Client(amazonS3Client)
                .context(context.getApplicationContext())
                .defaultBucket(bucket)
                .build();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Keeps scheme, authority and path but replaces the whole query with hash=newHash, dropping
     * any other parameters. Because the hash is part of the cache key, the new URI misses the old
     * cached entry and triggers a fresh download.
     */
    public static Uri buildHashUri(Uri imageUri, String newHash) {
        return new Uri.Builder().scheme(imageUri.getScheme()).authority(imageUri.getAuthority()).path(imageUri.getPath()).encodedQuery("hash=" + newHash).build();
    }

    private boolean hashMatches(String expectedHash, InputStream stream) throws IOException {
        // Digests the whole stream, leaving it at its end, and encodes the digest in lowercase
        // hex, so expectedHash must be lowercase to match.
        String actualHash = new String(org.apache.commons.codec.binary.Hex.encodeHex(org.apache.commons.codec.digest.DigestUtils.md5(stream)));
        return expectedHash.equals(actualHash);
    }

    @Override
    public Response load(Request request) throws IOException {
        final Uri uri = Uri.parse(request.url().uri().toString());

        // On a hit the body is copied fully into memory from the cached stream, sized by the
        // stored entry length.
        if(imageCache.contains(uri)) {
            final Response.Builder responseBuilder = new Response.Builder();
            responseBuilder.request(request);
            responseBuilder.protocol(Protocol.HTTP_1_1);
            responseBuilder.code(200);
            responseBuilder.message("");

            final long imageLength = imageCache.getLength(uri);
            final okio.Buffer body = new okio.Buffer();
            final InputStream cachedStream = imageCache.openStream(uri);
            body.readFrom(cachedStream, imageCache.getLength(uri));
            cachedStream.close();
            responseBuilder.body(ResponseBody.create(null, imageLength, body));
            return responseBuilder.build();
        } else if (!CacheUtils.isNetworkAvailable(connectivityManager)){
            throw new IOException("Network unavailable");
        }

        // Each load gets its own numbered temp file, so concurrent downloads don't write into the
        // same file.
        final File tempResult = CacheUtils.newTempImageFile(appContext);
        final String key = uri.getPath().replace(keyPrefix, "");

        // The count is one, so the first terminal callback ends the wait. The latch also makes the
        // listener's field writes visible to this thread once await returns.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final DownloadListener downloadListener = new DownloadListener(countDownLatch);
        FileInputStream fileInputStream = null;

        try {
            TransferObserver downloadObserver = transferUtility.download(bucket, key, tempResult);
            // Attach a listener to get state updates
            downloadObserver.setTransferListener(downloadListener);

            // Block until the listener reports completion, cancellation or failure
            countDownLatch.await();

            // Verification, caching and reading back are serialized across concurrent loads on
            // this instance.
            synchronized (this) {
                if (!downloadListener.isSucceeded()) {
                    throw new Exception(downloadListener.getErrorMessage());
                }

                fileInputStream = new FileInputStream(tempResult);
                final String expectedHash = uri.getQueryParameter("hash");

                // A missing "hash" parameter leaves expectedHash null and makes equals throw,
                // which the catch below turns into an IOException.
                if (!hashMatches(expectedHash, fileInputStream)) {
                    throw new HashMismatchException(String.format("The expected hash of image with uri %s does not match the actual hash.", uri.toString()));
                } else {
                    // Hashing consumed the stream; rewinding the channel lets the same
                    // FileInputStream deliver the file from its start to put.
                    fileInputStream.getChannel().position(0);
                }

                imageCache.put(uri, fileInputStream);
                final InputStream inputStream = imageCache.openStream(uri);
                if (inputStream == null) {
                    throw new NullPointerException("Cache image of the following Uri is null: " + uri);
                }

                final Response.Builder responseBuilder = new Response.Builder();
                responseBuilder.request(request);
                responseBuilder.protocol(Protocol.HTTP_1_1);
                responseBuilder.code(200);
                responseBuilder.message("");
                // The length comes from the temp file, which holds the same bytes that were just
                // written to the cache.
                final long imageLength = tempResult.length();
                final okio.Buffer body = new okio.Buffer();
                body.readFrom(inputStream, tempResult.length());
                inputStream.close();
                responseBuilder.body(ResponseBody.create(null, imageLength, body));

                return responseBuilder.build();
            }
        } catch (Exception ex) {
            // Logs, then wraps the cause so that Picasso receives an IOException.
            timber.log.Timber.e(ex);
            throw new IOException(ex);
        } finally {
            // Runs on every path; the returned body is a copy of the cache stream, not this file.
            if (fileInputStream != null) fileInputStream.close();
            tempResult.delete();
        }
    }

    @Override
    public void shutdown() {
    }

    /**
     * Records the outcome of one transfer for load. completed becomes true only on COMPLETED, and
     * error is set by onError. onError, COMPLETED, CANCELED and FAILED each count the latch down.
     */
    private static final class DownloadListener implements TransferListener {

        private Exception error;
        private boolean completed = false;
        private final CountDownLatch latch;

        private DownloadListener(CountDownLatch latch) {
            this.latch = latch;
        }

        String getErrorMessage() {
            // Fallback message for a transfer that ended CANCELED or FAILED without onError
            // supplying an exception.
            return error != null ? error.getMessage() : "Download completed w/o exception, but AWS SDK reported issue nevertheless";
        }

        /**
         * Success needs both a COMPLETED state and no reported error; either one alone is not
         * enough.
         */
        boolean isSucceeded() {
            if (!completed) {
                timber.log.Timber.d("Image download issue detected");
            }

            return error == null && completed;
        }

        @Override
        public void onError(int id, Exception ex) {
            error = ex;
            latch.countDown();
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) { }

        @Override
        public void onStateChanged(int id, TransferState status) {
            // Other states fall through to the default branch and leave the latch untouched, so
            // the wait continues.
            switch (status) {
                case COMPLETED: {
                    completed = true;
                    latch.countDown();
                    break;
                }
                case CANCELED:
                case FAILED: {
                    completed = false;
                    latch.countDown();
                    break;
                }
                default: { }
            }
        }
    }
}
