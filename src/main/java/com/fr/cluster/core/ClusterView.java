package com.fr.cluster.core;

import com.fr.stable.Filter;
import org.jgroups.View;

import java.util.List;

/**
 * @describe 集群拓扑视图
 */
public interface ClusterView {

    /**
     * @return 当前节点的ID
     */
    String getCurrentId();

    /**
     * @return 当前节点
     */
    ClusterNode getCurrent();

    /**
     * @param id 节点id
     * @return 查找结果
     *
     * 根据节点id拿到对应的节点
     */
    ClusterNode getNodeById(String id);

    /**
     * 枚举所有的节点
     *
     * @return 全部节点
     */
    List<ClusterNode> listNodes();

    /**
     * 枚举符合条件的节点
     *
     * @param requirement 过滤条件
     * @return 符合条件的节点
     */
    List<ClusterNode> listNodes(Filter<ClusterNode> requirement);

    /**
     * 刷新集群拓扑
     * @param view jgroups 的集群状态view
     */
    void refresh(View view);
}
