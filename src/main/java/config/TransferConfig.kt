package config

/**
 * How many transfers run at once: whole files in the IO scheduler, and slices of one large file.
 */
object TransferConfig {
    private const val MAX_PARALLEL_COUNT = 3
    private const val MAX_PARALLEL_SLICE_COUNT = 3

    @JvmStatic
    fun getMaxParallelCount(): Int = MAX_PARALLEL_COUNT

    @JvmStatic
    fun getMaxParallelSliceCount(): Int = MAX_PARALLEL_SLICE_COUNT
}
