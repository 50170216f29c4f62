/*
 * Draws each cluster item as a marker using one recolored icon, and makes a group of items render
 * as a cluster whenever `areCoordinatesTheSame` reports true for its items. `createMapMarkerIcon`
 * decodes the marker drawable and paints every non-transparent pixel in the primary color while
 * keeping each pixel's alpha. It then wraps the result as a `BitmapDescriptor`, which
 * `onBeforeClusterItemRendered` puts on each marker after the default renderer has filled in the
 * options.
 */
package com.ixlato.lib.loko.ui.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.ixlato.lib.loko.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Renderer that draws the cluster items with the recolored map marker icon.
 */
class LokoMapClusterRenderer(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<LokoMapItem>) : DefaultClusterRenderer<LokoMapItem>(context, map, clusterManager)  {

    /**
     * Built once when the renderer is created and shared by every item marker, so the decode and
     * the per-pixel loop run only once per renderer.
     */
    private val markerIcon = createMapMarkerIcon(context)

    override fun shouldRenderAsCluster(cluster: Cluster<LokoMapItem>?): Boolean {
        // The receiver is nullable here, so a null cluster reaches the extension as null; a true
        // result forces a cluster even where the default size rule would draw separate markers.
        if (cluster?.items.areCoordinatesTheSame()) {
            return true
        }

        return super.shouldRenderAsCluster(cluster)
    }

    override fun onBeforeClusterItemRendered(item: LokoMapItem?, markerOptions: MarkerOptions?) {
        // Super runs first so that the icon set below replaces any icon the default renderer
        // chose.
        super.onBeforeClusterItemRendered(item, markerOptions)
        markerOptions?.icon(markerIcon)
    }

    companion object {

        /**
         * Recolor the drawable to match the color responsible for this ui element
         */
        fun createMapMarkerIcon(context: Context): BitmapDescriptor {
            // The decoded bitmap is copied as mutable because `setPixel` fails on an immutable
            // bitmap.
            val rawIcon = BitmapFactory.decodeResource(context.resources, R.drawable.dh_loko_ic_map_marker).copy(Bitmap.Config.ARGB_8888, true)
            val color = ContextCompat.getColor(context, R.color.dh_color_primary)
            val colorRed = Color.red(color)
            val colorGreen = Color.green(color)
            val colorBlue = Color.blue(color)
            (0 until rawIcon.width).forEach { x ->
                (0 until rawIcon.height).forEach { y ->
                    val pixel = rawIcon.getPixel(x, y)
                    if (pixel != Color.TRANSPARENT) {
                        val alpha = Color.alpha(pixel)
                        // Only the RGB changes; for example, a pixel with alpha 128 becomes the
                        // primary color at alpha 128, so soft edges stay soft.
                        rawIcon.setPixel(x, y, Color.argb(alpha, colorRed, colorGreen, colorBlue))
                    }
                }
            }
            return BitmapDescriptorFactory.fromBitmap(rawIcon)
        }
    }
}
