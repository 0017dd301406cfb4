/*
 * Submission payload holding the configuration id, chosen score and feedback strings.
 */
package com.heytap.cloud.operation.appscore.data

import androidx.annotation.Keep

@Keep
class CommitAppScoreReq(
    var configId: Long,
    var score: Int,
    var feedbacks: Array<String>
)
