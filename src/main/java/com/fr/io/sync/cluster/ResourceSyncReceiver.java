/*
 * Receives resource-sync messages from a JGroups channel, hands each one to a fixed thread pool
 * and routes it by event code. Code 20 goes to handleSyncReq, 21 to handleSyncAck, 22 to
 * handleSyncRcv, 23 to handleSyncData and 24 to handleSyncOK. For a bootstrap request, the local
 * resource tree is compared with the sender's. The node replies with a 21 "BootstrapSyncAck"
 * listing the differences, then sends code-23 data messages, either one per file or in batches. A
 * code-23 data message is persisted and answered with a 24, which the sender passes to
 * confirmReceived. Consistency checks compare digests and return the entry, flagged, under the
 * same key.
 */
package com.fr.io.sync.cluster;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.event.EventDispatcher;
import com.fr.io.SyncModuleContext;
import com.fr.io.base.arch.DiffElement;
import com.fr.io.base.arch.ResourceArchitectureProvider;
import com.fr.io.base.events.SyncCacheEvents;
import com.fr.io.base.msg.FsyncMessagePublisher;
import com.fr.io.monitor.ResourceEntry;
import com.fr.io.sync.config.ResourceSyncConfig;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceSyncReceiver extends ReceiverAdapter {
    /**
     * Both the threshold for batching and the batch size. For example, 250 differences go out as
     * batches of 100, 100 and 50, while exactly 100 differences go out as 100 single messages,
     * because batching needs more than 100.
     */
    private static final int BATCH_MSG_SIZE = 100;

    private final ResourceSyncCluster syncCluster;
    private final ExecutorService handlingThreadPool;

    /**
     * Registers this object as the channel's receiver, so JGroups delivers receive and
     * viewAccepted calls to it. The pool size is read from ResourceSyncConfig once, at
     * construction.
     */
    ResourceSyncReceiver(JChannel channel, ResourceSyncCluster syncCluster) {
        channel.setReceiver(this);
        this.syncCluster = syncCluster;
        handlingThreadPool = Executors.newFixedThreadPool(ResourceSyncConfig.getInstance().getReceivePoolSize(), new NamedThreadFactory(this.getClass().getSimpleName()));
    }

    public void receive(Message msg) {
        // Zero-length messages are dropped before getObject is asked to deserialize anything.
        if (msg == null || msg.getLength() == 0) {
            FineLoggerFactory.getLogger().error("Message received is empty.");
            return;
        }

        Object data = msg.getObject();

        if (data == null) {
            FineLoggerFactory.getLogger().error("Message {}'s data object is null.", msg);
            return;
        }

        Address address = msg.getSrc();

        if (address == null) {
            FineLoggerFactory.getLogger().error("Message {}'s address is null.", msg);
            return;
        }

        // A payload is either one SyncMessage or a list of them. In a list, each SyncMessage
        // element is handled separately, and any other element is logged and skipped without
        // stopping the rest.
        if (data instanceof SyncMessage) {
            final SyncMessage message = (SyncMessage) data;
            handle(message, address);
        } else if (data instanceof List) {
            List<Object> list = (List<Object>) data;
            for (Object object : list) {
                if (object instanceof SyncMessage) {
                    final SyncMessage message = (SyncMessage) object;
                    handle(message, address);
                } else {
                    FineLoggerFactory.getLogger().error("Unknown message type:{}", object.getClass());
                }
            }
        } else {
            FineLoggerFactory.getLogger().error("Unknown message received:{}", msg);
        }
    }

    /**
     * Processing leaves the JGroups delivery thread. With more than one pool thread, messages from
     * the same sender, even from the same list, may be handled in any order or at the same time.
     */
    private void handle(final SyncMessage message, final Address address) {
        handlingThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                handleSyncMessage(message, address);
            }
        });
    }


    private void handleSyncMessage(SyncMessage syncMsg, Address address) {
        int event = syncMsg.getEvent();
        FineLoggerFactory.getLogger().debug("Process received {} message of key: {}", syncMsg.getEventName(), syncMsg.getKey());

        // Codes other than 20 to 24 match no case and are dropped without a log.
        switch (event) {
            case 20:
                handleSyncReq(syncMsg, address);
                break;
            case 21:
                handleSyncAck(syncMsg, address);
                break;
            case 22:
                handleSyncRcv(syncMsg, address);
                break;
            case 23:
                handleSyncData(syncMsg, address);
                break;
            case 24:
                handleSyncOK(syncMsg, address);
                break;
        }

    }

    private void handleSyncOK(SyncMessage syncMsg, Address address) {
        if (syncMsg != null) {
            syncCluster.confirmReceived(syncMsg, address);
        }
    }

    private void handleSyncRcv(SyncMessage syncMsg, Address address) {

    }

    private void handleSyncData(SyncMessage syncMsg, Address address) {
        Serializable data = syncMsg.getData();
        if (data != null) {
            // Only the sender of this message receives the acknowledgement.
            Address[] addresses = new Address[]{address};
            if (data instanceof DiffElement) {
                // 收到资源同步添加,删除,修改消息
                ResourceSyncHelper.persist((DiffElement) data, syncMsg.isRequireBackup());
                // A single diff is confirmed locally first, then acknowledged to the sender with a
                // 24 below.
                syncCluster.confirmReceived(syncMsg, address);
            } else if (data instanceof List){

                // 收到批量的资源同步添加,删除,修改消息
                List<DiffElement> diffList = (List<DiffElement>) data;
                FineLoggerFactory.getLogger().info("Batch message {} of {} DiffElements is received.", syncMsg.getKey(), diffList.size());
                // Every element in the batch uses the message's one requireBackup flag and is
                // persisted in list order within this single pool task.
                for (DiffElement diffElement : diffList) {
                    ResourceSyncHelper.persist(diffElement, syncMsg.isRequireBackup());
                }
            } else if(data instanceof ConsistenceEntry){
                /**
                 * 一致性检查结果发送到master后,只发布结果事件,不需要做任何写入动作.
                 */
                if (syncMsg.getKey().startsWith("ConsistenceCheck_")) {
                    // A ConsistenceEntry whose key lacks the prefix fires no event, but it still
                    // falls through to the 24 reply below.
                    syncCluster.confirmReceived(syncMsg, address);
                    EventDispatcher.fire(SyncCacheEvents.CONSISTENCE_CHECKED, (ConsistenceEntry) data);
                }
            }else{
                FineLoggerFactory.getLogger().error("Unknown sync data message type: {}", data.getClass());
                // Returning here skips the acknowledgement, so the sender gets no 24 for a payload
                // type it does not recognise.
                return;
            }
            //处理完成之后，回复确认消息
            syncCluster.send(addresses, new SyncMessage(24, syncMsg.getKey(), null));
        }
    }

    /**
     * The branch is chosen by payload type. A request with null data, or with a type not listed
     * here, gets no reply.
     */
    private void handleSyncReq(SyncMessage syncMsg, Address address) {
        Serializable data = syncMsg.getData();
        String key = syncMsg.getKey();
        if (data != null) {
            Address[] addresses = new Address[]{address};
            if (data instanceof ResourceArchitectureProvider) {
                // 启动时,资源目录树之间比较差异处理
                handleBootstrapMsg(addresses, key, data);
            } else if (data instanceof ResourceEntry) {
                // 启动时,以ResourceEntry树比较差异处理
                handleBootstrapEntryMsg(addresses, key, data);
            }else if(data instanceof DiffElement){
                // 单个文件的补差请求
                handleSupportMsg(addresses, key, data);
            }else if (data instanceof ConsistenceEntry){
                // 一致性检查请求
                handleConsistentCheckReq(addresses, key, data);
            }
        }
    }

    private void handleSyncAck(SyncMessage syncMsg, Address address) {
        // Step1: 启动时,master等待node的启动同步信息的回复的处理
        if (checkShouldReceive(syncMsg.getKey())) {
            if (syncMsg.getKey().equals("BootstrapSyncAck")) {
                processBootstrapAck(syncMsg, address);
            } else {
                syncCluster.send(new Address[]{address}, new SyncMessage(22, syncMsg.getKey(), null));
            }
        }
    }

    /**
     * 一致性检查的核心处理
     * 收到一致性检查请求后,去自己的文件系统内找到该文件,然后比较摘要.
     * 将分析结果打上标识发回给请求节点.
     *
     * @param addresses 发过来消息的节点
     * @param key       传递消息的key
     * @param data      ConsistenceEntry数据.
     */
    private void handleConsistentCheckReq(Address[] addresses, String key, Serializable data) {
        if (!key.startsWith("ConsistenceCheck_")) {
            FineLoggerFactory.getLogger().error("Unknown consistence check message.");
            return;
        }

        ConsistenceEntry request = (ConsistenceEntry) data;
        boolean result = false;
        ResourceEntry requestEntry = request.getEntry();
        ResourceEntry localEntry = SyncModuleContext.getFsyncContext().getArchitecture().get(request.getPath());
        // Both entries present gives result = digest equality. Both missing counts as consistent.
        // Exactly one missing leaves result false.
        if (requestEntry != null && localEntry != null) {
            result = requestEntry.getDigest().equals(localEntry.getDigest());

            FineLoggerFactory.getLogger().info("Request node {}'s digest is {}, and current node's digest is {}.", addresses[0], requestEntry.getDigest(), localEntry.getDigest());
        } else if (requestEntry == null && localEntry == null) {
            result = true;
            FineLoggerFactory.getLogger().info("{} is not exist at both local and remote {}", request.getPath(), addresses[0]);
        }

        request.setConsistence(result);
        // The reply is sent as code 23 under the same key, so the requester's handleSyncData sees
        // a ConsistenceEntry with the prefix, confirms it and fires CONSISTENCE_CHECKED.
        syncCluster.send(addresses, new SyncMessage(23, key, request));
    }

    /**
     * 根据本地是否存在该文件,回复带内容的补差数据或删除的补差数据
     */
    private void handleSupportMsg(Address[] addresses, String key, Serializable data) {
        DiffElement diffElement = (DiffElement) data;
        DiffElement rspElement;
        // A file that exists here is answered with type 0 and its current bytes. A missing file is
        // answered with type 1 and the path alone.
        if (ResourceIOUtils.exist(diffElement.getPath())) {
            rspElement = new DiffElement(0, diffElement.getPath(), ResourceIOUtils.readBytes(diffElement.getPath()));
        } else {
            FineLoggerFactory.getLogger().warn("{} is not exist at calibration node yet, {} will backup and remove it.", diffElement.getPath(), addresses[0]);
            rspElement = new DiffElement(1, diffElement.getPath());
        }
        syncCluster.sendWithFuture(addresses, new SyncMessage(23, key, rspElement, true));
    }

    /**
     * master收到node的启动同步文件列表并处理.
     *
     * @see #rspBootstrapMsg(Address[] address, List diffElementList)
     */
    private void processBootstrapAck(SyncMessage msg, Address address) {
        Serializable data = msg.getData();
        // Only the size of the listed differences is logged; the files themselves arrive later as
        // separate code-23 messages.
        if (data instanceof List) {
            List<DiffElement> diffElementList = (List<DiffElement>) data;

            FineLoggerFactory.getLogger().info("{} bootstrap sync files will send from {}." , diffElementList.size(),  address);

        } else {
            FineLoggerFactory.getLogger().error("Unknown sync request message type: {}", data.getClass());
        }
    }

    /**
     * Flattens the sender's subtree and the local subtree at the same root path into maps keyed by
     * path, then classifies each path. A path on both sides gets type 2 with bytes if the digests
     * differ, or type 3 if they match. A path only in the remote map gets type 1 with bytes. A
     * path only in the local map gets type 0 with bytes. For example, remote {a:x, b:y} and local
     * {a:z, c:w} give a→2, b→1, c→0.
     */
    private List<DiffElement> diff(ResourceEntry entry) {
        List<DiffElement> result = new ArrayList<DiffElement>();
        Map<String, ResourceEntry> localMap = collectSubEntries(SyncModuleContext.getFsyncContext().getArchitecture().get(entry.getPath()));
        Map<String, ResourceEntry> remoteMap = collectSubEntries(entry);

        //比较
        //1. remote和local都有
        for (Map.Entry<String, ResourceEntry> item : remoteMap.entrySet()) {
            String path = item.getKey();
            String digest = item.getValue().getDigest();

            // The lookup uses the whole local architecture, not just localMap, so a matching path
            // outside the local subtree still counts as present.
            ResourceEntry localEntry = SyncModuleContext.getFsyncContext().getArchitecture().get(path);
            if (localEntry != null) {
                if (!localEntry.getDigest().equals(digest)) {
                    result.add(new DiffElement(2, path, ResourceIOUtils.readBytes(path)));
                } else {
                    result.add(new DiffElement(3, path));
                }
            } else {
                //2. remote有, local没有
                result.add(new DiffElement(1, path, ResourceIOUtils.readBytes(path)));
            }
        }

        //3. remote没有, local有
        for (ResourceEntry resourceEntry : localMap.values()) {
            if (!remoteMap.containsKey(resourceEntry.getPath())) {
                result.add(new DiffElement(0, resourceEntry.getPath(), ResourceIOUtils.readBytes(resourceEntry.getPath())));
            }
        }

        return result;
    }

    /**
     * Recursively maps each entry path to its entry, with directories included alongside their
     * children. A null entry gives an empty map, which covers a root that is missing locally.
     */
    private Map<String, ResourceEntry> collectSubEntries(ResourceEntry entry) {
        Map<String, ResourceEntry> result = new HashMap<String, ResourceEntry>();
        if (entry != null) {
            result.put(entry.getPath(), entry);
            if (entry.isDirectory()) {
                ResourceEntry[] children = entry.getChildren();
                for (ResourceEntry child : children) {
                    result.putAll(collectSubEntries(child));
                }
            }
        }
        return result;
    }

    private void handleBootstrapEntryMsg(Address[] addresses, String key, Serializable data) {
        // The key prefix is checked before the payload is cast; mismatched keys are logged and get
        // no reply.
        if (!key.startsWith("BootstrapSync_")) {
            FineLoggerFactory.getLogger().error("Unknown bootstrap message.");
            return;
        }

        List<DiffElement> diffElementList = diff((ResourceEntry) data);

        rspBootstrapMsg(addresses, diffElementList);
    }

    /**
     * 比较请求节点与本地的资源目录树差异,并将差异回复给请求节点.
     *
     * @param data ResourceArchitectureProvider数据.
     */
    private void handleBootstrapMsg(Address[] addresses, String key, Serializable data) {
        if (!key.startsWith("BootstrapSync_")) {
            FineLoggerFactory.getLogger().error("Unknown bootstrap message.");
            return;
        }

        ResourceArchitectureProvider remoteArchitecture = (ResourceArchitectureProvider) data;
        // Unlike handleBootstrapEntryMsg, the comparison here is delegated to the local
        // architecture's own diff.
        List<DiffElement> diffElementList = SyncModuleContext.getFsyncContext().getArchitecture().diff(remoteArchitecture);
        rspBootstrapMsg(addresses, diffElementList);
    }

    /**
     * The order is fixed: the ack with the full list of differences first, then the data messages,
     * then an alert. The ack is sent even when the list is empty, so the requester always gets an
     * answer.
     */
    private void rspBootstrapMsg(Address[] addresses, List<DiffElement> diffElementList) {
        // 跳过未变化的文件
        List<DiffElement> rspElementList = new ArrayList<DiffElement>();
        for (DiffElement element : diffElementList) {
            if (element.getType() != 3) {
                rspElementList.add(element);
            }
        }

        rspSyncAck(addresses, rspElementList);

        if (rspElementList.isEmpty()) {
            FineLoggerFactory.getLogger().info("No differences(compares to {}) for bootstrap sync.", addresses[0]);
            return;
        }

        FineLoggerFactory.getLogger().info("{} different files found, sync now.", rspElementList.size());

        //数量超过阀值时,批量发送消息.
        if (rspElementList.size() > BATCH_MSG_SIZE) {
            List<DiffElement> elementList = new ArrayList<DiffElement>();
            for (DiffElement element : rspElementList) {
                elementList.add(element);

                // Each full chunk is sent as soon as it reaches 100, and the list is then cleared
                // for the next chunk.
                if (elementList.size() == BATCH_MSG_SIZE) {
                    rspBootstrapBatch(addresses, elementList);
                    elementList.clear();
                }
            }

            // The remainder under 100 goes out as a final, smaller batch.
            if (elementList.size() > 0) {
                rspBootstrapBatch(addresses, elementList);
            }

            FineLoggerFactory.getLogger().info("Batch bootstrap message of {} DiffElements is send to {}.", rspElementList.size(), addresses[0]);
        } else {
            for (DiffElement element : rspElementList) {
                rspBootstrapSingle(addresses, element);
                FineLoggerFactory.getLogger().info("Single bootstrap message of {}:{} is send to {}.", element.getTypeName(),  element.getPath(), addresses[0]);
            }
        }

        // 提示启动时文件不一致
        Address address = addresses[0];
        String target = ClusterEngineUtils.transformAddress(address).getName();
        String path = ResourceSyncConfig.getInstance().getSyncBackupPath();
        FsyncMessagePublisher.getInstance().alertException("Fine-Core_Resource_bootstrap_inconsistent", target, path);
    }

    /**
     * 给requires sync的节点回复SYNC_ACK消息,并将diffElementList发过去
     * 这里diffElementList是校准点和同步点比较后的结果
     */
    private void rspSyncAck(Address[] addresses, List<DiffElement> diffElementList) {
        try {
            syncCluster.send(addresses, new SyncMessage(21, "BootstrapSyncAck", (Serializable) diffElementList));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private void rspBootstrapBatch(Address[] addresses, List<DiffElement> elementList) {
        // The key is derived from the list's hash code, so two batches with equal elements share
        // the same key.
        String batchKey = "BATCH_"+ Objects.hash(elementList);
        SyncMessage syncMessage = new SyncMessage(23, batchKey, (Serializable) elementList, true);
        syncCluster.send(addresses, syncMessage);
    }

    private void rspBootstrapSingle(Address[] addresses, DiffElement element) {
        // A single message is keyed by the file path, unlike a batch, whose key comes from a hash.
        SyncMessage syncMessage = new SyncMessage(23, element.getPath(), element, true);
        syncCluster.send(addresses, syncMessage);
    }

    private boolean checkShouldReceive(String key) {
        return true;
    }

    public void close() {
        // Already queued tasks still run, but any later submit from receive is rejected by the
        // executor.
        handlingThreadPool.shutdown();
    }

    public void viewAccepted(View new_view) {
        //集群模式下超出限制节点时,给出错误信息提示用户
        if (new_view.getMembers().size() > ResourceSyncConfig.getInstance().getNodesLimit()) {
            List<ClusterNode> clusterNodeList = ClusterEngineUtils.translateMembers(new_view.getMembers());
            boolean isSeatNodeExists = false;
            for (ClusterNode clusterNode : clusterNodeList) {
                if(clusterNode.getID().equals(ResourceSyncConfig.getInstance().getCalibrationNode())){
                    isSeatNodeExists = true;
                }
            }

            if(!isSeatNodeExists) {
                FineLoggerFactory.getLogger().error("Node counts exceed limit counts {}, please use file server instead of file sync.", ResourceSyncConfig.getInstance().getNodesLimit());
            }
        }
    }

}
