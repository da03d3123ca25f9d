package com.renvitro.pcu_abookn;

/**
 * The image downloader that studentcard holds as imageDownloader; it has no members.
 */
public class ImageDownloader {
}
