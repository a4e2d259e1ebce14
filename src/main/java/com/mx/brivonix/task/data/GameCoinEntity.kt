package com.mx.brivonix.task.data

/** The coins a game round (or its doubling) won: [coin] this time, [total] the user's balance after it. */
data class GameCoinEntity(var coin: Int = 0, var total: Int = 0, var level: Int = 0)
