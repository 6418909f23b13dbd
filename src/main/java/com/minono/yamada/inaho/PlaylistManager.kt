/*
 * Keeps playlists and favourite song ids in two StateFlows, loaded from the "playlists"
 * SharedPreferences file at construction. Each change builds the new list and writes it as a JSON
 * string with apply(), which saves in the background. It then sets the flow, so collectors see the
 * change at once. Single playlists are edited through update, which replaces the entry with the
 * matching id.
 */
package com.minono.yamada.inaho

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * User playlists and favourites, kept as JSON in SharedPreferences.
 */
class PlaylistManager(context: Context) {
    data class Playlist(val id: String, val name: String, val songIds: List<Long>)

    private val prefs = context.getSharedPreferences("playlists", Context.MODE_PRIVATE)
    /**
     * This must stay below prefs: initialisers run in declaration order, and readPlaylists reads
     * prefs.
     */
    private val _playlists = MutableStateFlow(readPlaylists())
    val playlists: StateFlow<List<Playlist>> = _playlists
    private val _favorites = MutableStateFlow(readIds(JSONArray(prefs.getString("favorites", "[]"))))
    val favorites: StateFlow<List<Long>> = _favorites

    private fun readIds(array: JSONArray) = List(array.length()) { array.getLong(it) }

    private fun readPlaylists(): List<Playlist> {
        val array = JSONArray(prefs.getString("playlists", "[]"))
        return List(array.length()) {
            val o = array.getJSONObject(it)
            // A stored entry without id, name or songIds makes getString or getJSONArray throw
            // JSONException here, from the constructor.
            Playlist(o.getString("id"), o.getString("name"), readIds(o.getJSONArray("songIds")))
        }
    }

    private fun savePlaylists(list: List<Playlist>) {
        val array = JSONArray(list.map {
            JSONObject().put("id", it.id).put("name", it.name).put("songIds", JSONArray(it.songIds))
        })
        prefs.edit().putString("playlists", array.toString()).apply()
        _playlists.value = list
    }

    /**
     * An id that matches no playlist leaves the list unchanged, but the list is still written.
     */
    private fun update(id: String, change: (Playlist) -> Playlist) =
        savePlaylists(_playlists.value.map { if (it.id == id) change(it) else it })

    fun createPlaylist(name: String) =
        savePlaylists(_playlists.value + Playlist(UUID.randomUUID().toString(), name, emptyList()))

    fun renamePlaylist(id: String, name: String) = update(id) { it.copy(name = name) }

    fun deletePlaylist(id: String) = savePlaylists(_playlists.value.filterNot { it.id == id })

    /**
     * Adding an id that is already present changes nothing, so a playlist never holds an id twice.
     */
    fun addSongToPlaylist(id: String, songId: Long) =
        update(id) { if (songId in it.songIds) it else it.copy(songIds = it.songIds + songId) }

    fun removeSongFromPlaylist(id: String, songId: Long) = update(id) { it.copy(songIds = it.songIds - songId) }

    /**
     * Moves fromSongId to the position that toSongId holds.
     */
    fun moveSong(id: String, fromSongId: Long, toSongId: Long) = update(id) {
        val ids = it.songIds.toMutableList()
        val to = ids.indexOf(toSongId)
        // to is found before the removal. In [1, 2, 3, 4], moving 1 onto 3 gives to = 2, removal
        // leaves [2, 3, 4], and insertion gives [2, 3, 1, 4]. An unknown id on either side leaves
        // the playlist as it was.
        if (to < 0 || !ids.remove(fromSongId)) it else it.copy(songIds = ids.apply { add(to, fromSongId) })
    }

    fun toggleFavorite(songId: Long) {
        // An id that is present is removed; any other id is appended at the end.
        val ids = _favorites.value.let { if (songId in it) it - songId else it + songId }
        prefs.edit().putString("favorites", JSONArray(ids).toString()).apply()
        _favorites.value = ids
    }
}
