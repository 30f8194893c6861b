package com.obdanex.xporience.ui;

/**
 * The QR scanner of the lead, check-in, registration and survey screens. It reads a code like
 * XPQRScanner (camera picture, zxing) and finishes the same way: result code 10, text in "data".
 */
public class XPQRScannerLeads extends XPQRScanner {
}
