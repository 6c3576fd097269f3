package welderex.hub

/**
 * Each entry of an Honor owned-purchases page is the purchase's product-info JSON itself, so an
 * entry's purchaseProductInfo is the entry.
 */
internal val String.purchaseProductInfo: String get() = this
