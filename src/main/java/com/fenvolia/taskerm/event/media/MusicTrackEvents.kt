/*
 * Watches music track events from the app's bus and turns them into a track-changed event and a
 * music track variable update. Starting subscribes once, under a lock. Events are grouped by
 * package name into half-second buffers, and one event is picked from each buffer to drive both
 * the event trigger and the variable. A per-package map of last titles stops repeat triggers while
 * playing. Stopping disposes the subscription so that a later start can subscribe again.
 */
package com.fenvolia.taskerm.event.media

import com.fenvolia.taskerm.event.EventRegistry
import com.fenvolia.taskerm.helper.MonitorServiceHelper
import com.fenvolia.taskerm.notification.NotificationMediaInfo
import com.fenvolia.taskerm.rx.RxBus
import com.fenvolia.taskerm.rx.MusicTrackRxEvent
import com.fenvolia.taskerm.rx.bufferByKey
import com.fenvolia.taskerm.util.formatDuration
import com.fenvolia.taskerm.util.isNotNullOrEmpty
import io.reactivex.disposables.Disposable
import net.ixletro.android.taskerm.Log2
import net.ixletro.android.taskerm.MediaInfoProvider
import net.ixletro.android.taskerm.VariableUtil
import java.util.concurrent.TimeUnit

/**
 * Guards musicTrackSubscription so that start and stop do not race on it.
 */
private val subscriptionLock = Object()
private var musicTrackSubscription: Disposable? = null
/**
 * Holds the last full title triggered for each package while it plays. The entry is removed when
 * that package reports not playing, so the same title triggers again after a pause.
 */
private val lastTitleByPackage = HashMap<String, String>()

fun NotificationMediaInfo.toMusicTrack() = MusicTrack(this.title,this.artist,this.album,this.packageName,if(this.isPlaying) PlaybackState.Playing else PlaybackState.NotPlaying)
/**
 * Duration is given both as whole seconds and formatted; for example, 185000 ms becomes 185. A
 * null playbackState becomes "stopped".
 */
fun NotificationMediaInfo.toMusicTrackChangedOutput() = OutputMusicTrackChanged(
    this.title,
    this.artist,
    this.album,
    this.trackNumber,
    this.genre,
    this.durationMillis?.let { it / 1000L},
    this.durationMillis?.let { it.formatDuration() },
    this.isPlaying,
    this.packageName,
    this.playbackState ?: "stopped",
    this.appName,
    this.playlistPosition,
    this.playlistSize,
    this.volume,
    this.actionLabels,
    this.actionIds
)

fun MonitorServiceHelper.startMusicTracking() {
    // Returns early when nothing needs tracking. The second null check inside the lock keeps a
    // repeat call from creating a second subscription.
    if (!MonitorServiceHelper.isMusicTrackingNeeded()) return
    synchronized(subscriptionLock) {
        if (musicTrackSubscription != null) return
        val scheduler = schedulers.serviceScheduler
        val observable = RxBus.getObservable().ofType(MusicTrackRxEvent::class.java)
                .bufferByKey(500, TimeUnit.MILLISECONDS) { it.mediaInfo.packageName }
                .subscribeOn(scheduler)
                .observeOn(scheduler)
        musicTrackSubscription = subscribe(observable) { musicTracks ->
            // Prefer the latest event with an artist, then the latest with a title, then the latest one
            val nonEmptyTrack = musicTracks.lastOrNull { it.mediaInfo.artist.isNotNullOrEmpty() }
                ?: musicTracks.lastOrNull { it.mediaInfo.title.isNotNullOrEmpty() }
                ?: musicTracks.lastOrNull()

            nonEmptyTrack?.let {
                triggerMusicTrackChanged(it.mediaInfo)
                updateMusicTrackVariable(it.mediaInfo)
            }
        }
    }
}

private fun MonitorServiceHelper.triggerMusicTrackChanged(mediaInfo: NotificationMediaInfo) {
    if (!MonitorServiceHelper.isEventActive(2081)) return

    val isPlaying = mediaInfo.isPlaying
    val mPackage = mediaInfo.packageName
    val title = mediaInfo.fullTitle
    // While playing, a title equal to the package's last one is skipped. For example, two buffers
    // from the same package with the same full title trigger only once.
    if (isPlaying) {
        val lastTitleForPackage = lastTitleByPackage[mPackage]
        if (lastTitleForPackage == title) {
            Log2.debug("NLI", "Not triggering musicTrackChanged event for $title because it's the same as the last one")
            return
        }
        lastTitleByPackage[mPackage] = title
    } else {
        lastTitleByPackage.remove(mPackage)
    }

    val monitorService = service
    val eventMusicTrackChanged = EventRegistry.getAllEvents().values.firstOrNull { it is EventMusicTrackChanged } as EventMusicTrackChanged
    eventMusicTrackChanged.trigger(
        monitorService,
        null,
        mediaInfo.toMusicTrack(),
        mediaInfo.toMusicTrackChangedOutput(), null, null
    )
}

/**
 * Sets the variable to the title while playing and returns early if the value would not change. On
 * a not-playing update it clears the variable only if the provider's current media info is null or
 * not playing, so a stop from one source does not wipe a title that is still reported as playing.
 */
fun MonitorServiceHelper.updateMusicTrackVariable(notificationMediaInfo: NotificationMediaInfo) {
    if (!VariableUtil.isVariableUsed(60)) return
    val currentValue = VariableUtil.getVariableValue(service, 60)
    val newValue = if (notificationMediaInfo.isPlaying) notificationMediaInfo.title else ""
    if (currentValue == newValue) return
    if (!notificationMediaInfo.isPlaying) {
        val currentMediaInfo = MediaInfoProvider.getCurrentMediaInfo()
        if (currentMediaInfo == null || !currentMediaInfo.isPlaying) {
            VariableUtil.clearMusicTrack(context, false, null, null, false)
        }
    } else {
        VariableUtil.setMusicTrack(context, newValue, false, null, false)
    }
}

/**
 * Disposing and nulling under the lock lets startMusicTracking subscribe again on its next call.
 */
fun stopMusicTracking() {
    synchronized(subscriptionLock) {
        musicTrackSubscription?.dispose()
        musicTrackSubscription = null
    }
}
