package com.ixlato.lib.barcode

import com.google.zxing.integration.android.IntentIntegrator

enum class BarcodeType {
    NONE, ALL, QR, PRODUCT, ONE_D, DATA_MATRIX;

    /**
     * Maps each type to the zxing format list (null for ALL: zxing then scans every format). NONE
     * throws IllegalArgumentException, so callers must check for NONE before passing it to any
     * launcher here.
     */
    fun toTypes() : Collection<String>? {
        return when (this) {
            BarcodeType.ALL -> IntentIntegrator.ALL_CODE_TYPES
            BarcodeType.QR -> listOf(IntentIntegrator.QR_CODE)
            BarcodeType.PRODUCT -> IntentIntegrator.PRODUCT_CODE_TYPES
            BarcodeType.ONE_D -> IntentIntegrator.ONE_D_CODE_TYPES
            BarcodeType.DATA_MATRIX -> listOf(IntentIntegrator.DATA_MATRIX)

            else -> throw IllegalArgumentException("$NONE cannot be converted, it's none... that means NO barcode scanning")
        }
    }
}
