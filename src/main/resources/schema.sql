create table if not exists i18n_message (code varchar(255), language varchar(35), message varchar(4000));
