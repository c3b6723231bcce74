/*
 * Feeds a RecyclerView one thumbnail per Uri, in list order. Each row inflates image_item, and its
 * imageItem view shows the Uri at the row's position. The list is read live, so whoever adds a Uri
 * must notify the adapter for the new row to appear.
 */
package com.example.graverholtprisberegner

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** Thumbnails of the offer's photos, one image_item each. */
class ImageAdapter(private val imageUris: List<Uri>) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imageItem)
    }

    /**
     * attachToRoot is false because RecyclerView attaches rows itself; parent is passed only so
     * the layout params of image_item are applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
        ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.image_item, parent, false))

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.imageView.setImageURI(imageUris[position])
    }

    override fun getItemCount(): Int = imageUris.size
}
