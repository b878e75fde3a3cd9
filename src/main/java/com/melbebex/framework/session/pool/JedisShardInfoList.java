/*
 * Builds a list of Jedis shard descriptors from two injected parallel lists, pairing the ip and
 * port at each index once Spring has set both properties.
 */
package com.melbebex.framework.session.pool;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

import redis.clients.jedis.JedisShardInfo;

public class JedisShardInfoList extends ArrayList<JedisShardInfo> implements InitializingBean {

    private List<String> redisIps;

    private List<Integer> redisPorts;

    public JedisShardInfoList() {
        super();
    }

    public void setRedisIps(List<String> redisIps) {
        this.redisIps = redisIps;
    }

    public void setRedisPorts(List<Integer> redisPorts) {
        this.redisPorts = redisPorts;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Walks redisIps by index and reads the port at the same index, so redisPorts needs at
        // least as many entries; a null ip ends the loop, skipping it and every later entry.
        for (int i = 0; i < redisIps.size(); i++) {
            String ip = redisIps.get(i);
            if (null == ip) {
                break;
            }
            int port = redisPorts.get(i);
            this.add(new JedisShardInfo(ip, port));
        }
    }
}
