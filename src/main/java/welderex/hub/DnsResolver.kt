/*
 * Defines a hostname-to-addresses lookup with a shared default backed by the platform resolver,
 * which returns every address InetAddress.getAllByName yields as a list. The default turns a
 * NullPointerException from that call into an UnknownHostException, so callers only handle the
 * declared exception.
 */
package welderex.hub

import java.net.InetAddress
import java.net.UnknownHostException

interface DnsResolver {
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String): List<InetAddress>

    companion object DnsResolverHolder {
        @JvmField
        val DEFAULT: DnsResolver = SystemDnsResolver()

        private class SystemDnsResolver : DnsResolver {
            override fun lookup(hostname: String): List<InetAddress> {
                try {
                    return InetAddress.getAllByName(hostname).toList()
                } catch (e: NullPointerException) {
                    // a NullPointerException from the system lookup is reported as an unknown host
                    val unknownHostException = UnknownHostException(
                        "Broken system behaviour for dns lookup of $hostname"
                    )
                    // initCause keeps the original NullPointerException attached, so its stack
                    // trace survives in the rethrown exception.
                    unknownHostException.initCause(e)
                    throw unknownHostException
                }
            }
        }
    }
}
