package com.fr.cluster.engine.member.consistence.probe;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.core.message.ConsistentMessage;

/**
 * Compares one type of trait of a node with that of a reference node.
 */
public interface TraitConsistenceProbe {

    NodeTrait.Type interestType();

    ConsistentMessage analyze(ClusterNode refNode, ClusterNode compareNode);
}
