-- The registered tables that the purchase and redemption TBOs read: a branch's region.
create table dm_dbo.sssl_amc_regions (
    region_id integer,
    region_short_name varchar(32)
);

create table dm_dbo.sssl_amc_branches (
    branch_name varchar(255),
    region_id integer
);
