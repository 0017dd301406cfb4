package com.heytap.cloud.market.backup

import app.market.token.MarketTokenRepository
import com.heytap.cloud.market.backup.net.IMarketServer

/**
 * A singleton that passes a package list to one shared MarketTokenRepository and returns its
 * GetTokenResult unchanged.
 */
object MarketTokenFetcher {
    private val tokenServer: MarketTokenRepository = MarketTokenRepository()

    fun requestToken(pkgs: List<String>): IMarketServer.GetTokenResult {
        return tokenServer.fetchToken(pkgs)
    }
}
