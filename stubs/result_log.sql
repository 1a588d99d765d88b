-- Schema of the result log table that the maker's result logger writes.
CREATE TABLE IF NOT EXISTS `result_log` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `result` TEXT NOT NULL
);
