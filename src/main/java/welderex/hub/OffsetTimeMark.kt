/*
 * Shifts a wrapped TimeMark by a fixed offset: with 10s elapsed and a 3s offset, elapsedNow
 * reports 7s.
 */
package welderex.hub

import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import kotlin.time.TimeMark

@ExperimentalTime
private class OffsetTimeMark internal constructor(val mark: TimeMark, val offset: Duration) :
    TimeMark {

    override fun elapsedNow(): Duration = mark.elapsedNow() - offset

    override fun plus(duration: Duration): TimeMark =
        OffsetTimeMark(mark, offset + duration)
}
