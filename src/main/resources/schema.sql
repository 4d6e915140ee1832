-- Tables read and written by Common.AzureSql.
CREATE TABLE IF NOT EXISTS car (
    id INT AUTO_INCREMENT PRIMARY KEY,
    workshop_start_day DATE NOT NULL,
    month_register INT,
    year_register INT,
    total_mile INT,
    average_consumption VARCHAR(32),
    type_fuel VARCHAR(64),
    new_lubricant VARCHAR(128),
    old_lubricant VARCHAR(128),
    id_user VARCHAR(64) NOT NULL,
    private_note TEXT
);

CREATE TABLE IF NOT EXISTS simulation (
    id VARCHAR(64) PRIMARY KEY,
    start_day DATETIME NOT NULL,
    name VARCHAR(255),
    user_id VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS simulation_vehicle (
    simulation_id VARCHAR(64) NOT NULL,
    vehicle_description VARCHAR(255),
    number_of_vehicle VARCHAR(32),
    month_register VARCHAR(16),
    year_register VARCHAR(16),
    total_mile VARCHAR(32),
    average_consumption VARCHAR(32),
    type_fuel VARCHAR(64),
    new_lubricant VARCHAR(128),
    old_lubricant VARCHAR(128),
    co2 VARCHAR(64),
    fuel VARCHAR(64)
);
