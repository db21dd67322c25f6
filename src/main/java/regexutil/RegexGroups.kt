package regexutil

/**
 * Gets the named group by its [name].
 *
 * @throws UnsupportedOperationException when retrieving groups by names is not available on a platform.
 */
@SinceKotlin("1.2")
public fun MatchGroupCollection.getNamedGroup(name: String): MatchGroup? = (this as? MatchNamedGroupCollection
        ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")).get(name)
