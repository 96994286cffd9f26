-- fire: id counter and the tables of cms.entity.ContentLog and cms.entity.CommendData

-- FireAccess.getId(name): one row per table (`id` = prefix + separated name, e.g. ixnolia_cron_log),
-- `value` = last id given. The collation is case-insensitive, so "CronLog" and "cronLog" share a row.
CREATE TABLE IF NOT EXISTS `ixnolia_id` (
  `id`    varchar(64) NOT NULL,
  `value` bigint(20)  NOT NULL DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE IF NOT EXISTS `ixnolia_content_log` (
  `id`         varchar(64) NOT NULL,
  `content_id` varchar(64) DEFAULT NULL,
  `action`     varchar(32) DEFAULT NULL,
  `info`       text        DEFAULT NULL,
  `ip`         varchar(64) DEFAULT NULL,
  `time`       bigint(20)  DEFAULT NULL,
  `user_id`    varchar(64) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `content_id` (`content_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE IF NOT EXISTS `ixnolia_commend_data` (
  `id`         varchar(64)  NOT NULL,
  `commend_id` varchar(64)  DEFAULT NULL,
  `content_id` varchar(64)  DEFAULT NULL,
  `title`      varchar(255) DEFAULT NULL,
  `thumb`      varchar(255) DEFAULT NULL,
  `url`        varchar(255) DEFAULT NULL,
  `time`       bigint(20)   DEFAULT NULL,
  `sort`       int(11)      DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `commend_id` (`commend_id`, `content_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;
