-- 示例模块 exampleOrders 的事件表(结构见框架的 framework/schema.sql)
CREATE TABLE IF NOT EXISTS fw_producer_event_example_orders (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    event_code VARCHAR(255) NOT NULL,
    topic VARCHAR(255) NOT NULL,
    message TEXT,
    state TINYINT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL,
    update_time DATETIME NOT NULL,
    KEY idx_state (state)
);
