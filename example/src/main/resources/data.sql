-- 示例数据: 密码均为 secret 的md5
REPLACE INTO fw_login_account (login_account, user_identity_code, account_type, password, deleted, disabled) VALUES
 ('alice', 'id-alice', 3, '5ebe2294ecd0e0f08eab7690d2a6ee69', 0, 0),
 ('bob', 'id-bob', 3, '5ebe2294ecd0e0f08eab7690d2a6ee69', 0, 0),
 ('wx-open-1', 'id-alice', 5, '', 0, 0),
 ('gone', 'id-gone', 3, '5ebe2294ecd0e0f08eab7690d2a6ee69', 0, 0),
 ('locked', 'id-locked', 3, '5ebe2294ecd0e0f08eab7690d2a6ee69', 0, 1),
 ('left', 'id-left', 3, '5ebe2294ecd0e0f08eab7690d2a6ee69', 0, 0);
REPLACE INTO fw_platform_user_info (user_identity_code, user_code, deleted, disabled) VALUES
 ('id-alice', 'u-alice', 0, 0), ('id-bob', 'u-bob', 0, 0), ('id-gone', 'u-gone', 1, 0),
 ('id-locked', 'u-locked', 0, 0), ('id-left', 'u-left', 0, 0);
REPLACE INTO fw_person_base_info (code, full_name, owner_org_code, owner_org_name, deleted, disabled) VALUES
 ('u-alice', 'Alice', 'org-1', 'Org One', 0, 0), ('u-bob', 'Bob', 'org-1', 'Org One', 0, 0),
 ('u-gone', 'Gone', 'org-1', 'Org One', 0, 0), ('u-locked', 'Locked', 'org-1', 'Org One', 0, 0),
 ('u-left', 'Left', 'org-1', 'Org One', 0, 1);
DELETE FROM fw_user_permission WHERE user_code IN ('u-alice', 'u-bob');
INSERT INTO fw_user_permission (user_code, permission_code) VALUES
 ('u-alice', 'sample:read'), ('u-alice', 'order:read'), ('u-alice', 'order:write'), ('u-bob', 'sample:read');
REPLACE INTO fw_path_permission (path, permission_code) VALUES
 ('/sample/me', 'sample:read'), ('/sample/orders/*', 'order:read'), ('/sample/orders/*', 'order:write');
REPLACE INTO fw_login_account (login_account, user_identity_code, account_type, password, deleted, disabled) VALUES
 ('carol', 'id-carol', 3, '5ebe2294ecd0e0f08eab7690d2a6ee69', 0, 0);
REPLACE INTO fw_platform_user_info (user_identity_code, user_code, deleted, disabled) VALUES ('id-carol', 'u-carol', 0, 0);
REPLACE INTO fw_person_base_info (code, full_name, owner_org_code, owner_org_name, deleted, disabled) VALUES
 ('u-carol', 'Carol', 'org-1', 'Org One', 0, 0);
DELETE FROM fw_user_permission WHERE user_code = 'u-carol';
