package com.renvitro.pcu_abookn;

/**
 * Only created (studentcard.imageDownloader); none of its members is called.
 */
public class ImageDownloader {
}
