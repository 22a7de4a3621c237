package com.fr.cluster.extension;

/**
 * The extension that the nodes of a cluster load once they have joined it.
 */
public class MasterNodeExtension {
}
