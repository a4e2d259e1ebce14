package data

/** The user's coins and their money value, as the server's /coin/info gives them. */
class CoinInfo : BaseEntity() {
    var coin: Int = 0
    var coin_rmb: String = "0"
}
