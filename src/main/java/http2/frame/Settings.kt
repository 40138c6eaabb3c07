package http2.frame

class Settings {
  /**
   * Bit i is set once setting i has a value; ids 1 and 7 set give 0b10000010 (130), and size()
   * returns 2.
   */
  private var presentFlags = 0
  /**
   * Slots never assigned stay 0, which is why get returns 0 for an unset id.
   */
  private val values = IntArray(Settings.COUNT)

  /** Returns true if a value has been assigned for the setting `id`.  */
  fun isSet(id: Int): Boolean {
    val bit = 1 shl id
    return presentFlags and bit != 0
  }

  /** Returns the value for `id`, or 0 if unset.  */
  operator fun get(id: Int): Int {
    return values[id]
  }

  /** Returns the number of flags that are set, matching the popcount of the bitfield.  */
  fun size(): Int {
    return Integer.bitCount(presentFlags)
  }

  /** Copies every setting that is set in `other` into this.  */
  fun merge(other: Settings) {
    for (i in 0 until Settings.COUNT) {
      // Only settings the other side assigned are copied, so its unset ones never overwrite values
      // held here.
      if (other.isSet(i)) {
        set(i, other[i])
      }
    }
  }

  operator fun set(id: Int, value: Int): Settings {
    // Ids outside 0 until COUNT are dropped without marking anything present.
    if (id < 0 || id >= values.size) {
      return this// Discard unknown settings.
    }

    val bit = 1 shl id
    presentFlags = presentFlags or bit
    values[id] = value
    return this
  }

  /** Returns the header table size, or -1 if unset.  */
  val headerTableSize: Int
    get() {
      val bit = 1 shl Settings.HEADER_TABLE_SIZE
      return if (presentFlags and bit != 0) {
        values[Settings.HEADER_TABLE_SIZE]
      } else -1
    }

  /**
   * Returns the bytes the peer is prepared to receive per stream, or 65535 when the peer hasn't
   * sent an explicit value.
   */
  val initialWindowSize: Int
    get() {
      val bit = 1 shl Settings.INITIAL_WINDOW_SIZE
      return if (presentFlags and bit != 0) {
        values[Settings.INITIAL_WINDOW_SIZE]
      } else 65535
    }

  /**
   * Integer.MAX_VALUE stands for no limit when the peer sent no value.
   */
  fun getMaxConcurrentStreams(): Int {
    val bit = 1 shl Settings.MAX_CONCURRENT_STREAMS
    return if (presentFlags and bit != 0) {
      values[Settings.MAX_CONCURRENT_STREAMS]
    } else Integer.MAX_VALUE
  }

  /** Returns the max frame size, or `defaultValue` if unset.  */
  fun getMaxFrameSize(defaultValue: Int): Int {
    val bit = 1 shl Settings.MAX_FRAME_SIZE
    return if (presentFlags and bit != 0) {
      values[Settings.MAX_FRAME_SIZE]
    } else defaultValue
  }

  companion object {

    /**
     * Ids 0 to 9 all fit in the Int bitfield; set rejects 10 and above.
     */
    const val COUNT = 10

    const val HEADER_TABLE_SIZE = 1
    const val MAX_CONCURRENT_STREAMS = 4
    const val INITIAL_WINDOW_SIZE = 7

    const val MAX_FRAME_SIZE = 5

  }
}
