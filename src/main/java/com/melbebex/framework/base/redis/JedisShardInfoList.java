/*
 * Turns parallel lists of Redis hosts and ports into shard descriptors once Spring has set both
 * lists, keeping the results in the list itself.
 */
package com.melbebex.framework.base.redis;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

import redis.clients.jedis.JedisShardInfo;

/**
 * 
 * @Description Jedis分片信息初始化list
 */
public class JedisShardInfoList extends ArrayList<JedisShardInfo> implements InitializingBean {

    private List<String> redisIps;
    private List<Integer> redisPorts;

    public void setRedisIps(List<String> redisIps) {
        this.redisIps = redisIps;
    }

    public void setRedisPorts(List<Integer> redisPorts) {
        this.redisPorts = redisPorts;
    }

    public void afterPropertiesSet() throws Exception {
        // Hosts and ports are paired by index, and a null host ends the loop; e.g. hosts [a, null,
        // c] yield one shard.
        for (int i = 0; i < redisIps.size(); i++) {
            String ip = redisIps.get(i);
            if(null == ip){
                break;
            }
            int port = redisPorts.get(i);
            this.add(new JedisShardInfo(ip, port));
        }
    }
}
