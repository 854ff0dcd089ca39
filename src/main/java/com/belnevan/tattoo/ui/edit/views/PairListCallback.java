/*
 * Receives one list of pairs, each coupling an ImageRequest with a String.
 */
package com.belnevan.tattoo.ui.edit.views;

import android.util.Pair;

import com.belnevan.tattoo.image.request.ImageRequest;

import java.util.List;

public interface PairListCallback {
    void onPairsLoaded(List<Pair<ImageRequest, String>> pairList);
}
