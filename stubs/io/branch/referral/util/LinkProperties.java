// Stand-in for Branch Metrics' io.branch.referral.util.LinkProperties: the link's properties, none of which the app reads.
package io.branch.referral.util;

public class LinkProperties {
}
