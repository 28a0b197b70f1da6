/*
 * Callback through which a gallery tile reports the adapter position of the photo chosen.
 */
package com.SolriRen.bullandro;

/**
 * Told which photo a tap chose, by its adapter position.
 */
public interface OnPhotoSelectedListener {
    void openContent(int position);
}
