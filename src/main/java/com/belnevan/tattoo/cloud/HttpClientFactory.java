/*
 * Lazily builds a single AmazonS3Client for the us-east-1 region and hands the same object back on
 * every later call. On the first call it reads up to 120 bytes from the asset named "data". Bytes
 * 0–20 and 20–40 go through CacheUtils.xorBytes to make the access key, and bytes 40–80 and 80–120
 * the secret key.
 */
package com.belnevan.tattoo.cloud;

import android.content.Context;
import android.content.res.AssetManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.belnevan.tattoo.imagecache.CacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Methods to initialize and provide access to the Amazon web-client
 */
public final class HttpClientFactory {

    private static AmazonS3Client client;

    public static AmazonS3Client getClient(Context context) {

        if (client == null) {
            final AssetManager assets = context.getAssets();

            // Sized to the end of the last range used below, 120.
            final byte[] data = new byte[120];
            try (InputStream stream = assets.open("data")) {
                stream.read(data);
            } catch (IOException ignored) {
            }
            client = new AmazonS3Client(new BasicAWSCredentials(CacheUtils.xorBytes(Arrays.copyOfRange(data, 0, 20), Arrays.copyOfRange(data, 20, 40)), CacheUtils.xorBytes(Arrays.copyOfRange(data, 40, 80), Arrays.copyOfRange(data, 80, 120))), Region.getRegion("us-east-1"));
        }
        return client;
    }
}
