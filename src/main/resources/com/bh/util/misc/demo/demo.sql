-- Tables of the demo Finder: regiones in db1 (XHome), direcciones in db2 (YHome).
create table if not exists regiones (
  id int primary key,
  nombre varchar(60) not null
);

create table if not exists direcciones (
  id int primary key,
  uid int not null,
  direccion varchar(120) not null
);
