/*
 * Static helper that hands a MediaDataSourceImpl to a MediaMetadataRetriever as its data source,
 * with no checks or error handling of its own.
 */
package com.misalia;

import android.media.MediaMetadataRetriever;

// ----------------------------------------------------------------------------
// 说明
// 为 MediaMetadataRetriever 设置数据源
// ----------------------------------------------------------------------------
public abstract class MediaRetrieverHelper {
    public static void setDataSource(MediaMetadataRetriever mmr, MediaDataSourceImpl dataSource) {
        mmr.setDataSource(dataSource);
    }
}
