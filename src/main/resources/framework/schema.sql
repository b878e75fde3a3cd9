-- 框架表(MariaDB). 密码为md5 hex.
CREATE TABLE IF NOT EXISTS fw_login_account (
    login_account VARCHAR(64) NOT NULL PRIMARY KEY,
    user_identity_code VARCHAR(64) NOT NULL,
    account_type INT NOT NULL DEFAULT 3,
    password CHAR(32) NOT NULL DEFAULT '',
    deleted TINYINT(1) NOT NULL DEFAULT 0,
    disabled TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fw_platform_user_info (
    user_identity_code VARCHAR(64) NOT NULL PRIMARY KEY,
    user_code VARCHAR(64) NOT NULL,
    deleted TINYINT(1) NOT NULL DEFAULT 0,
    disabled TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fw_person_base_info (
    code VARCHAR(64) NOT NULL PRIMARY KEY,
    full_name VARCHAR(128),
    owner_org_code VARCHAR(64),
    owner_org_name VARCHAR(128),
    deleted TINYINT(1) NOT NULL DEFAULT 0,
    disabled TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fw_user_permission (
    user_code VARCHAR(64) NOT NULL,
    permission_code VARCHAR(128) NOT NULL,
    PRIMARY KEY (user_code, permission_code)
);

CREATE TABLE IF NOT EXISTS fw_path_permission (
    path VARCHAR(255) NOT NULL,
    permission_code VARCHAR(128) NOT NULL,
    PRIMARY KEY (path, permission_code)
);

-- 事件表: 每个启用事件的模块一张, 表名 fw_producer_event_<模块代码(下划线形式)>, 由应用按此结构创建, 如:
-- CREATE TABLE IF NOT EXISTS fw_producer_event_<module> (
--     id BIGINT AUTO_INCREMENT PRIMARY KEY,
--     event_code VARCHAR(255) NOT NULL,
--     topic VARCHAR(255) NOT NULL,
--     message TEXT,
--     state TINYINT NOT NULL DEFAULT 0,   -- 0未处理 1处理中 2已处理
--     create_time DATETIME NOT NULL,
--     update_time DATETIME NOT NULL,
--     KEY idx_state (state)
-- );
