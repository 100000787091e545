package com.jalnero.atrance;

/**
 * A single image of an IImageList.
 */
public interface IImage {
}
