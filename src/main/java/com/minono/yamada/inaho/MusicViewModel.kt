/*
 * Holds the app-wide state: the settings and playlist managers, the scanned song list and the
 * album art read from the audio files' tags. Loading art fills a bitmap cache and republishes it
 * as a map snapshot through artCache, which the screens collect. Art can be loaded one song at a
 * time, for an album, or for a window around a queue position.
 */
package com.minono.yamada.inaho

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jaudiotagger.audio.AudioFileIO
import java.io.File

/**
 * Shared by every screen: settings, playlists, the scanned songs and the album art cache.
 */
class MusicViewModel(application: Application) : AndroidViewModel(application) {
    val settingsManager = SettingsManager(application)
    val playlistManager = PlaylistManager(application)

    private val _songs = MutableStateFlow<List<Song>>(emptyList())
    val songs: StateFlow<List<Song>> = _songs

    private val lruCache = LruBitmapCache(100)
    private val _artCache = MutableStateFlow<Map<Long, Bitmap>>(emptyMap())
    val artCache: StateFlow<Map<Long, Bitmap>> = _artCache
    // Songs already read and found without a picture, so their files are not read again.
    private val withoutArt = mutableSetOf<Long>()

    fun recordLoadedSongs(songs: List<Song>) {
        // Replaces the whole list, so collectors see the new list in one step.
        _songs.value = songs
    }

    /**
     * Reads the song's embedded picture once and puts it in the art cache.
     */
    suspend fun loadArtIfNeeded(song: Song) {
        // Returns early when the art, or its absence, is already known, so the file is not opened
        // again.
        if (song.id in _artCache.value || song.id in withoutArt) return
        val bitmap = withContext(Dispatchers.IO) {
            // Any failure to read or decode counts as no art, so the song is added to withoutArt.
            runCatching {
                val data = AudioFileIO.read(File(song.filePath)).tag?.firstArtwork?.binaryData
                data?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            }.getOrNull()
        }
        // Locked because loads can run from several coroutines at once, and the plain mutable set
        // is not thread-safe.
        synchronized(lruCache) {
            if (bitmap == null) withoutArt += song.id else lruCache[song.id] = bitmap
            // A fresh HashMap copy gives the StateFlow a new value, so collectors recompose, and
            // readers never see the cache while it is changing.
            _artCache.value = HashMap(lruCache)
        }
    }

    /**
     * Loads the art of the songs of an album; with firstOnly, of its first song only.
     */
    suspend fun ensureArtLoaded(albumId: Long, firstOnly: Boolean) {
        val album = _songs.value.filter { it.albumId == albumId }
        (if (firstOnly) album.take(1) else album).forEach { loadArtIfNeeded(it) }
    }

    /**
     * Loads the art of the songs from two before to two after the index.
     */
    fun preloadQueueWindow(queue: List<Song>, index: Int) {
        viewModelScope.launch {
            // The range is clamped to the queue: index 0 of 10 songs covers 0..2, index 9 covers
            // 7..9, and an empty queue gives an empty range.
            for (i in (index - 2).coerceAtLeast(0)..(index + 2).coerceAtMost(queue.lastIndex)) {
                loadWindowArt(this@MusicViewModel, queue[i])
            }
        }
    }
}
